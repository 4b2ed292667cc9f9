/*
 * Static helpers for the soft keyboard: showing it for a view, hiding it for an activity, fragment
 * or view, and choosing whether the window resizes or stays put when the keyboard opens. Several
 * helpers catch and ignore every exception, so a missing window, focus or service leaves the
 * keyboard unchanged instead of crashing.
 */
package com.galdato.serenity4.app.layout;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

public class Keyboard {

    public static final int POSITION_START = 0;
    /**
     * Sentinel for show(EditText, int) that places the cursor after the last character.
     */
    public static final int POSITION_END = -1;


    public static void alwaysOnTop(Activity activity) {
        // ADJUST_NOTHING leaves the layout as it is, so the keyboard covers the lower part of the
        // window.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }


    public static void hide(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            View focusedView = activity.getCurrentFocus();
            if (focusedView == null) {
                // With no focused view, a new view built on the activity is used, so the call
                // below still has a view to take a window token from.
                focusedView = new View(activity);
            }
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
            focusedView.clearFocus();
        } catch (Exception e) {
        }
    }


    public static void resizeLayout(Activity activity) {
        // ADJUST_RESIZE shrinks the window's layout area so that content stays above the keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    public static void show(View view) {
        try {
            // The view is focused first because the input method shows for the focused view.
            // SHOW_IMPLICIT is only a request, which the system may decline.
            view.requestFocus();
            InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } catch (Exception e) {
        }
    }


    public static void alwaysOnTop(Fragment fragment) {
        fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }


    public static void hide(View view) {
        InputMethodManager imm =  (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    public static void resizeLayout(Fragment fragment) {
        fragment.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }


    public static void show(EditText editText, int cursorPosition) {
        show(editText);
        // For the text "abc", POSITION_END places the cursor at 3. Any other value is used as
        // given, so it must lie within the text.
        editText.setSelection(cursorPosition == POSITION_END ? editText.getText().length() : cursorPosition);
    }


    public static void hide(Fragment fragment){
        try{
            InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The root view's window token covers any focused child in the fragment's window.
            View view = fragment.getView().getRootView();
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }catch(Exception e){}
    }


    public static void showDelayed(View view){
        try{
            // show() runs 200 ms later on the view's own message queue, after the work already
            // queued for the current frame.
            view.postDelayed(() -> show(view), 200);
        }catch(Exception e){}
    }

}
