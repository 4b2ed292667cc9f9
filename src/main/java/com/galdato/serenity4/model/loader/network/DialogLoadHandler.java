/*
 * Observes a Loader's LoaderState and drives a loading dialog and an error dialog, but only for
 * states flagged IS_USER_TRIGGERED. LOADING shows the loading dialog after loadingDelay,
 * SUCCESSFUL and CANCELED hide both dialogs, and FAILED hides them, shows the error dialog and
 * queues the Updatable for when the connection returns. Every handler records previousState, even
 * for background loads, and this state gates the error dialog.
 */
package com.galdato.serenity4.model.loader.network;

import static com.galdato.serenity4.model.loader.LoaderState.State.CANCELED;
import static com.galdato.serenity4.model.loader.LoaderState.State.FAILED;
import static com.galdato.serenity4.model.loader.LoaderState.State.LOADING;
import static com.galdato.serenity4.model.loader.LoaderState.State.SUCCESSFUL;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galdato.serenity4.app.dialog.ErrorDialog;
import com.galdato.serenity4.app.dialog.LoadDialog;
import com.galdato.serenity4.model.loader.Loader;
import com.galdato.serenity4.model.loader.LoaderState;
import com.galdato.serenity4.model.loader.LoaderState.State;
import com.galdato.serenity4.model.update.Updatable;
import com.galdato.serenity4.model.update.Update;

public class DialogLoadHandler implements Observer<LoaderState>, LifecycleObserver
{
    /**
     * Passed to LoadDialog.showDelayed, so user-triggered loads that finish sooner never show the
     * dialog.
     */
    public static final int DEFAULT_LOADING_DELAY = 600;

    protected ErrorDialog errorDialog;
    protected LoadDialog loadDialog;

    protected Context context;

    /**
     * the last handled state; the error dialog is only shown if it was LOADING
     */
    protected State previousState = CANCELED;
    protected int loadingDelay = DEFAULT_LOADING_DELAY;

    protected Updatable updatable;

    public DialogLoadHandler(Context context)
    {
        this.context = context;
        loadDialog = new LoadDialog(context);
    }

    public static DialogLoadHandler register(Fragment fragment, Loader loader)
    {
        DialogLoadHandler handler = new DialogLoadHandler(fragment.getContext());
        // The view lifecycle is used once the fragment has a view; before that, the fragment
        // itself owns the observation.
        handler.observe(fragment.getView() != null ? fragment.getViewLifecycleOwner() : fragment, loader );
        return handler;
    }

    public void hideErrorDialog()
    {
        if (errorDialog != null) errorDialog.hide();
    }

    public void hideEverything()
    {
        hideErrorDialog();
        hideLoading();
    }

    public void hideLoading()
    {
        loadDialog.hide();
    }

    public boolean isErrorDialogVisible()
    {
        return errorDialog != null && errorDialog.isVisible();
    }

    public boolean isLoadingVisible()
    {
        return loadDialog != null && loadDialog.isVisible();
    }

    public void observe(LifecycleOwner lifecycleOwner, Loader loader)
    {
        loader.getState().observe(lifecycleOwner, this);
        // The load dialog is bound to the same owner that observes the loader state.
        loadDialog.setLifecycleOwner(lifecycleOwner);
    }

    protected void onCanceled(LoaderState state)
    {
        if (state.getFlags().contains(Loader.Flag.IS_USER_TRIGGERED)) hideEverything();

        previousState = CANCELED;
    }

    protected void onFailed(LoaderState state)
    {
        if (state.getFlags().contains(Loader.Flag.IS_USER_TRIGGERED))
        {
            hideEverything();
            // showErrorDialog runs before previousState becomes FAILED, so it still sees the state
            // from before the failure.
            showErrorDialog(state);
            updateWhenConnected();
        }
        previousState = FAILED;
    }

    protected void onLoading(LoaderState state)
    {
        if (state.getFlags().contains(Loader.Flag.IS_USER_TRIGGERED)) showLoading();
        previousState = LOADING;
    }

    /**
     * Tracks the state of the Loader object and updates visible dialogs
     */
    @Override
    public void onChanged(LoaderState loaderState)
    {
        // Each of the four states is routed to its own handler.
        switch (loaderState.is())
        {
            case LOADING: onLoading(loaderState); break;
            case FAILED: onFailed(loaderState); break;
            case SUCCESSFUL: onSuccessful(loaderState); break;
            case CANCELED: onCanceled(loaderState); break;
        }
    }

    protected void onSuccessful(LoaderState state)
    {
        if (state.getFlags().contains(Loader.Flag.IS_USER_TRIGGERED)) hideEverything();
        previousState = SUCCESSFUL;
    }

    public void setLoadingDelay(int loadingDelay)
    {
        this.loadingDelay = loadingDelay;
    }

    public void setUpdatable(Updatable updatable)
    {
        this.updatable = updatable;
    }

    protected void showErrorDialog(LoaderState error)
    {
        // Only a failure directly after LOADING opens the dialog, so a FAILED following FAILED,
        // CANCELED or SUCCESSFUL opens nothing new.
        if (previousState == LOADING) errorDialog = ErrorDialog.with(context).show();
    }

    public void showLoading()
    {
        loadDialog.showDelayed(loadingDelay);
    }

    protected void updateWhenConnected()
    {
        // Without an Updatable set through setUpdatable, a failure is not retried on reconnect.
        if (updatable != null) Update.whenConnected().add(context, updatable);
    }
}
