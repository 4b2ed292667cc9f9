/*
 * Static helpers that build and show single-button alerts from string resources or plain text and
 * return the shown dialog. The force variants make the dialog non-cancelable so only the button
 * closes it; the full resource overload also takes a custom button label, click listener and
 * dismiss listener, which the shorter ones fill with the OK string or null.
 */
package com.galdato.serenity4.app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.galdato.serenity4.R;

public class OkDialog
{
    // METHODS STATICS

    public static AlertDialog force(Context context, int message)
    {
        // Back and taps outside are ignored; only OK closes the dialog.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .show();
    }

    public static AlertDialog show(Context context, int message)
    {
        // Cancelable, so back or a tap outside also closes it.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static AlertDialog force(Context context, int title, int message)
    {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .show();
    }

    public static AlertDialog show(Context context, int title, int message)
    {
        // Uses the OK string as the label and no listeners.
        return show(context, title, message, R.string.ok, null, null);
    }

    /**
     * okButtonText is the string resource of the button label, where the other helpers pass
     * R.string.ok. FeatureDialog, for example, passes R.string.nice_thanks.
     */
    public static AlertDialog show(Context context, int title, int message, int okButtonText)
    {
        return show(context, title, message, okButtonText, null, null);
    }

    public static AlertDialog show(Context context, int title, int message, int okButtonText,
                                   DialogInterface.OnClickListener clickListener)
    {
        return show(context, title, message, okButtonText, clickListener, null);
    }

    public static AlertDialog show(Context context, int title, int message, int okButtonText,
                                   DialogInterface.OnClickListener clickListener, DialogInterface.OnDismissListener onDismissListener)
    {
        // A null click listener still lets the button close the dialog, and a null dismiss
        // listener means nothing is called on close.
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(okButtonText, clickListener)
                .setOnDismissListener(onDismissListener)
                .show();
    }

    public static AlertDialog show(Context context, int title, int message, int okButtonText,
                                   DialogInterface.OnDismissListener onDismissListener)
    {
        // Passes a null click listener, so only the dismiss listener reports the close.
        return show(context, title, message, okButtonText, null, onDismissListener);
    }

    public static AlertDialog show(Context context, String message)
    {
        // Same as the resource overload but takes text that is already resolved.
        return new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static AlertDialog show(Context context, String title,
                                   String message)
    {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
