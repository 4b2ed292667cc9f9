/*
 * Turns an inflated layout holding a text field into a search box. init inflates the layout into
 * this view, finds the field and installs default handlers: a tap on the field's right-hand
 * drawable clears the query and refocuses the field, and the keyboard's search action hides the
 * keyboard. setOnCancelClickListener and setOnQuerySubmitListener each set the field's only touch
 * or editor-action listener, so calling them replaces those defaults. A registered query change
 * listener hears every text edit, and also an explicit null from clearQuery.
 */
package com.galdato.serenity4.view.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatEditText;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.layout.Keyboard;

public class SearchView extends FrameLayout {
    AppCompatEditText editText;
    SearchView.OnQueryChangeListener onQueryChangeListener;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Clearing the text already reaches a registered listener through its text watcher, so after a
     * clear the listener gets the watcher's empty string and then null.
     */
    public void clearQuery() {
        editText.getText().clear();

        if (onQueryChangeListener != null) {
            onQueryChangeListener.onQueryChange(null);
        }
    }

    public void defocus() {
        // Requires the view's context to be an Activity; any other context makes this cast throw.
        Keyboard.hide((Activity) getContext());
    }

    public void focus() {
        Keyboard.show(editText);
    }

    public String getQuery() {
        return editText.getText().toString();
    }

    protected void init() {
        // Attaching to this view makes the layout's children its own, so the next findViewById
        // finds the query field.
        LayoutInflater.from(getContext()).inflate(R.layout.search_view, this, true);
        editText = findViewById(R.id.query);

        // Runs only after editText is set, since both installers dereference it.
        initOnCancelClickListener();
        initOnQuerySubmitClickListener();
    }

    protected void initOnCancelClickListener() {
        setOnCancelClickListener(() -> {
            clearQuery();
            focus();
        });
    }

    protected void initOnQuerySubmitClickListener() {
        setOnQuerySubmitListener(query -> defocus());
    }

    /**
     * Set the hint of the query text field
     * @param hint hint to display in the query text field when the query text field is empty
     * @param important whether the autofill service should consider this view important.
     */
    public void setHint(String hint, boolean important) {
        editText.setHint(hint);

        // setImportantForAutofill exists only from API 26, so older devices get just the hint.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            editText.setImportantForAutofill(important ? View.IMPORTANT_FOR_AUTOFILL_YES : View.IMPORTANT_FOR_AUTOFILL_NO);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setOnCancelClickListener(OnCancelClickListener listener) {
        // Requires a right compound drawable on the field: index 2 of getCompoundDrawables is the
        // right one, and without it the bounds lookup below throws.
        editText.setOnTouchListener((view, event) -> {
            // Touches on the right compound drawable count as a cancel click
            final int right = editText.getWidth() - editText.getCompoundDrawables()[2].getBounds().width();

            // Example: a 400 px field with a 48 px drawable gives right = 352, so lifting a finger
            // at x = 360 cancels. Returning true keeps the field from handling that tap, while
            // other touches return false and behave normally.
            if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= right) {
                listener.onCancelClick();

                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * Register a callback to be invoked when the query text changes
     * @param onQueryChangeListener the callback
     */
    public void setOnQueryChangeListener(SearchView.OnQueryChangeListener onQueryChangeListener) {
        this.onQueryChangeListener = onQueryChangeListener;

        // The watcher reports the full text after every edit, including those made by setQuery and
        // clearQuery.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                onQueryChangeListener.onQueryChange(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
    }

    /**
     * Register a callback to be invoked when the user submits a search query
     * @param listener the callback
     */
    public void setOnQuerySubmitListener(OnQuerySubmitListener listener) {
        editText.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action submits; other actions return false, so the
            // field's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                listener.onQuerySubmit(getQuery());

                return true;
            } else {
                return false;
            }
        });
    }

    public void setQuery(String query) {
        // setText goes through the text watcher, so a registered query change listener sees the
        // new query.
        editText.setText(query);
    }

    public interface OnCancelClickListener {
        void onCancelClick();
    }

    public interface OnQueryChangeListener {
        void onQueryChange(String newQuery);
    }

    public interface OnQuerySubmitListener {
        void onQuerySubmit(String query);
    }
}
