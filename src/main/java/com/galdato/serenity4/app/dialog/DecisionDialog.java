/*
 * Shows a Yes/No alert from string resources and calls one listener for Yes and the other for No,
 * through two separate single-method interfaces.
 */
package com.galdato.serenity4.app.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.galdato.serenity4.R;

public class DecisionDialog
{
    // METHODS STATIC

    public static void show(Context context, int titleResource, int messageResource, PositiveListener positiveListener,
        NegativeListener negativeListener)
    {
        new AlertDialog.Builder(context)
                .setTitle(titleResource)
                .setMessage(messageResource)
                .setPositiveButton(R.string.yes, (dialogInterface, i) ->
                {
                    positiveListener.onClick();
                })
                .setNegativeButton(R.string.no, (dialogInterface, i) ->
                {
                    // Dismissing the dialog with back or a tap outside calls neither listener, so
                    // callers cannot count on one of the two always running.
                    negativeListener.onClick();
                })
                .show();
    }

    // CLASSES

    public interface NegativeListener
    {
        void onClick();
    }

    public interface PositiveListener
    {
        void onClick();
    }
}
