/*
 * Shows at most one error alert per instance, with text taken either from the caller or from the
 * current connectivity reason. The dialog field is set while an alert is up and cleared on hide or
 * on any dismissal, so repeated show calls are ignored until the user closes it.
 */
package com.galdato.serenity4.app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.log.store.LogStore;
import com.galdato.serenity4.connectivity.ConnectivityInspector;

public class ErrorDialog
{
    // VARIABLES

    Context context;
    /**
     * Non-null exactly while an alert from this instance is on screen; isVisible reads it.
     */
    AlertDialog dialog;

    // METHODS CONSTRUCT

    public static ErrorDialog with(Context context)
    {
        return new ErrorDialog(context);
    }

    // METHODS PUBLIC

    public ErrorDialog hide()
    {
        if (isVisible())
        {
            dialog.dismiss();
            dialog = null;
        }

        return this;
    }

    public boolean isVisible()
    {
        return dialog != null;
    }

    public ErrorDialog show()
    {
        ConnectivityInspector connectivityInspector = new ConnectivityInspector();
        // The reason is worked out from the device's connectivity at the moment of the call.
        ConnectivityInspector.Reason reason = connectivityInspector.getReason(context);

        return show(reason);
    }

    public ErrorDialog show(ConnectivityInspector.Reason reason)
    {
        return show(reason.getTitle(), reason.getMessage());
    }

    public ErrorDialog show(String title, final String message)
    {
        // While an alert is up, later calls are dropped entirely, including the log line.
        if (!isVisible())
        {
            // Each shown error is logged as a warning with the tag "ErrorDialog".
            LogStore.w("ErrorDialog", message);

            AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);

            if (title != null)
                builder.setTitle(title);

            // Clears the field however the alert closes, so the next show can open a new one.
            builder.setPositiveButton(R.string.ok, null).setOnDismissListener((DialogInterface dialogInterface) ->
            {
                dialog = null;
            });

            this.dialog = builder.show();
        }

        return this;
    }

    // METHODS CONSTRUCT

    public ErrorDialog(Context context)
    {
        this.context = context;
    }
}
