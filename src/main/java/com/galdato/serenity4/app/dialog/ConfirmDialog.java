/*
 * Static helpers that show a Yes/No alert and call the listener only when Yes is pressed. One
 * overload also runs a Runnable when No is pressed; the others let No just close the dialog. Title
 * and message come either as string resources or as text.
 */
package com.galdato.serenity4.app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.galdato.serenity4.R;

public class ConfirmDialog
{
    // METHODS STATIC

    public static void show(Context context, int titleResource, int messageResource, final Listener listener)
    {
        // The message resource is resolved here so the String overload builds the dialog.
        String message = context.getString(messageResource);

        show(context, titleResource, message, listener);
    }

    public static void show(Context context, int titleResource, String message, final Listener listener)
    {
        new AlertDialog.Builder(context)
            .setTitle(titleResource)
            .setMessage(message)
            .setPositiveButton(R.string.yes, (dialogInterface, i) ->
            {
                listener.onConfirmed();
            })
            .setNegativeButton(R.string.no, null)
            .show();
    }

    public static void show(Context context, int titleResource, String message, Listener listener,
        Runnable runnable)
    {
        new AlertDialog.Builder(context)
            .setTitle(titleResource)
            .setMessage(message)
            .setPositiveButton(R.string.yes, (dialogInterface, i) ->
            {
                listener.onConfirmed();
            })
            .setNegativeButton(R.string.no, (dialogInterface, i) ->
            {
                // Runs only on the No button, not when the dialog is cancelled another way.
                runnable.run();
            })
            .show();
    }

    public static void show(Context context, String title,
        String message, final Listener listener)
    {
        new AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(R.string.yes, (dialogInterface, i) ->
            {
                listener.onConfirmed();
            })
            .setNegativeButton(R.string.no, null)
            .show();
    }

    // CLASSES

    public interface Listener
    {
        void onConfirmed();
    }
}
