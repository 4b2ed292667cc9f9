/*
 * Shows a blocking load dialog, either at once or after a delay run through a Delayer that can be
 * tied to a lifecycle owner. A pending delayed show is cancelled whenever the dialog is shown
 * directly or hidden, and the dialog reference is cleared on dismissal so the object can be
 * reused.
 */
package com.galdato.serenity4.app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.timing.Delayer;

public class LoadDialog
{
    // VARIABLES

    public static final int DEFAULT_DELAY = 600;

    AlertDialog dialog;
    Context context;
    /**
     * Made on the first delayed show, or by setLifecycleOwner when a lifecycle owner is given.
     */
    Delayer delayer;
    TextView messageView;

    // METHODS CONSTRUCT

    public static LoadDialog with(Context context)
    {
        return new LoadDialog(context);
    }

    public static LoadDialog with(Context context, LifecycleOwner lifecycleOwner)
    {
        return new LoadDialog(context, lifecycleOwner);
    }

    // METHODS CONFIGURE

    public LoadDialog setMessage(int resourceId)
    {
        return setMessage(context.getString(resourceId));
    }

    public LoadDialog setMessage(String message)
    {
        // The message view exists only after show, so text set before the dialog appears,
        // including during a delayed show, is dropped.
        if (messageView != null)
            messageView.setText(message);

        return this;
    }

    public LoadDialog showDelayed()
    {
        return showDelayed(DEFAULT_DELAY);
    }

    public LoadDialog showDelayed(int milliseconds)
    {
        if (delayer == null)
            delayer = new Delayer();

        // Each call schedules another show; show itself ignores calls while a dialog is already
        // visible.
        delayer.runDelayed(this::show, milliseconds);

        return this;
    }

    // METHODS PROTECTED

    protected void cancelDelayedLoading()
    {
        if (delayer != null)
        {
            delayer.cancel();
        }
    }

    // METHODS PUBLIC

    public LoadDialog hide()
    {
        // Cancelling first stops a pending delayed show from opening a dialog after hide.
        cancelDelayedLoading();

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

    public LoadDialog setLifecycleOwner(LifecycleOwner lifecycleOwner)
    {
        delayer = new Delayer(lifecycleOwner);

        return this;
    }

    public LoadDialog show()
    {
        if (!isVisible())
        {
            // A direct show makes any pending delayed show redundant.
            cancelDelayedLoading();

            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setView(R.layout.load_dialog);

            // Clears the reference however the dialog is closed, so a later show can open a new
            // one; a dialog dismissed by hide() may report after a new one was shown.
            builder.setOnDismissListener((DialogInterface dialogInterface) ->
            {
                if (this.dialog == dialogInterface)
                    this.dialog = null;
            });

            AlertDialog dialog = builder.create();

            dialog.show();

            // Looked up after show because the layout views are created when the dialog is shown.
            messageView = dialog.findViewById(R.id.message);
            this.dialog = dialog;
        }

        return this;
    }

    // METHODS CONSTRUCT

    public LoadDialog(Context context)
    {
        this.context = context;
    }

    public LoadDialog(Context context, LifecycleOwner lifecycleOwner)
    {
        this.context = context;

        setLifecycleOwner(lifecycleOwner);
    }
}
