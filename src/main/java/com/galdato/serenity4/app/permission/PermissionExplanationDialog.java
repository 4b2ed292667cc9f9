/*
 * create() stores the text and the callback; show() builds a new AlertDialog on the given activity
 * each time it is called. The callback runs only from the positive button; closing the dialog any
 * other way runs nothing.
 */
package com.galdato.serenity4.app.permission;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.galdato.serenity4.R;

/**
 * Tells why a permission is needed; OK runs the permission request.
 */
public class PermissionExplanationDialog {

    String explanation;
    Runnable onOk;

    public static PermissionExplanationDialog create(String explanation, Runnable onOk) {
        PermissionExplanationDialog dialog = new PermissionExplanationDialog();
        dialog.explanation = explanation;
        dialog.onOk = onOk;
        return dialog;
    }

    public void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(explanation)
                .setPositiveButton(R.string.ok, (dialogInterface, i) -> onOk.run())
                .show();
    }
}
