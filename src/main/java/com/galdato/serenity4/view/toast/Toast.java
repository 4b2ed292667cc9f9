/*
 * Shows a string resource through the platform Toast, with the short duration.
 */
package com.galdato.serenity4.view.toast;

import android.content.Context;

/**
 * Short toast messages.
 */
public class Toast {
    public static void success(Context context, int stringRes) {
        android.widget.Toast.makeText(context, stringRes, android.widget.Toast.LENGTH_SHORT).show();
    }
}
