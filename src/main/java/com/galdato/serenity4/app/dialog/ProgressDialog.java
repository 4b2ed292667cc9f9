/*
 * Shows a progress dialog with a message line and a progress bar whose updates are animated. The
 * dialog reference is set while it is showing and cleared on hide or any dismissal; message and
 * progress updates only reach the views after show.
 */
package com.galdato.serenity4.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.progress.ProgressCompat;

public class ProgressDialog
{
    // VARIABLES

    AlertDialog dialog;
    Context context;
    /**
     * Set by show; null before that, so setMessage and setProgress do nothing until then.
     */
    TextView messageView;
    ProgressBar progressBar;

    // METHODS CONSTRUCT

    public static ProgressDialog with(Context context)
    {
        return new ProgressDialog(context);
    }

    // METHODS CONFIGURE

    public ProgressDialog setMessage(int resourceId)
    {
        return setMessage(context.getString(resourceId));
    }

    public ProgressDialog setMessage(String message)
    {
        if (messageView != null)
            messageView.setText(message);

        return this;
    }

    // METHODS PUBLIC

    public ProgressDialog hide()
    {
        // Dismissing here also runs the dismiss listener, which then finds the field already
        // cleared.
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

    public ProgressDialog setProgress(int progress)
    {
        // Animates from the bar's current value to the new one instead of jumping.
        if (progressBar != null)
            ProgressCompat.animateProgress(progressBar, progress);

        return this;
    }

    public ProgressDialog show()
    {
        if (!isVisible())
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setView(R.layout.progress_dialog);

            // Clears the reference however the dialog is closed, so a later show can open a new
            // one; a dialog dismissed by hide() may report after a new one was shown.
            builder.setOnDismissListener((DialogInterface dialogInterface) ->
            {
                if (this.dialog == dialogInterface)
                    this.dialog = null;
            });

            AlertDialog dialog = builder.create();

            dialog.show();

            // The views exist only once the dialog is shown.
            messageView = dialog.findViewById(R.id.message);
            progressBar = dialog.findViewById(R.id.progress_bar);
            this.dialog = dialog;
        }

        return this;
    }

    // METHODS CONSTRUCT

    public ProgressDialog(Context context)
    {
        this.context = context;
    }
}
