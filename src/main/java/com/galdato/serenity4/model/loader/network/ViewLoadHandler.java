/*
 * Maps LoaderState changes onto inline load, empty and error layouts inherited from ViewHandler,
 * with no dialogs or swipe refresh. register creates the handler and then calls observe, which
 * subscribes to both the data and the loader state. Every outcome is shown in the layouts, and the
 * handler itself acts as the retry listener that starts a forced, user-triggered update.
 */
package com.galdato.serenity4.model.loader.network;

import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.galdato.serenity4.connectivity.ConnectivityInspector;
import com.galdato.serenity4.model.LoadableLiveData;
import com.galdato.serenity4.model.loader.Loader;
import com.galdato.serenity4.model.loader.LoaderState;
import com.galdato.serenity4.model.update.Updatable;
import com.galdato.serenity4.view.handler.ViewHandler;

import java.util.EnumSet;

public class ViewLoadHandler extends ViewHandler implements Observer<LoaderState>, ViewHandler.Listener {

    protected LoadableLiveData liveData;

    /**
     * Written after each state is handled.
     */
    protected LoaderState.State previousState = LoaderState.State.CANCELED;

    public static ViewLoadHandler register(LifecycleOwner lifecycleOwner, View rootView, LoadableLiveData liveData) {

        ViewLoadHandler viewLoadHandler = new ViewLoadHandler(rootView, liveData);
        viewLoadHandler.observe(lifecycleOwner);

        return viewLoadHandler;
    }

    @Override
    public void onChanged(LoaderState loaderState) {

        switch (loaderState.is()) {

            case LOADING:
                onLoading(loaderState);
                break;

            case SUCCESSFUL:
                onSuccessful(loaderState);
                break;

            case FAILED:
                onFailed(loaderState);
                break;

            case CANCELED:
                onCanceled(loaderState);
                break;
        }
    }

    public ViewLoadHandler(View rootView, LoadableLiveData liveData) {

        // No listener is passed to the base constructor; the handler sets itself as retryListener
        // right after.
        super(rootView, null);

        this.retryListener = this;
        this.liveData = liveData;

        // Only updatable live data is passed on as the updatable.
        if (liveData instanceof Updatable)
            setUpdatable((Updatable) liveData);

        // Runs last, after liveData and the updatable are set.
        initLayout(rootView);
    }

    protected boolean hasData() {

        return liveData.getValue() != null;
    }

    public void observe(LifecycleOwner lifecycleOwner) {

        liveData.observe(lifecycleOwner, this::onDataChanged);
        liveData.getLoader().getState().observe(lifecycleOwner, this);
    }

    /**
     * Only a user-triggered cancellation hides the load layout.
     */
    protected void onCanceled(LoaderState loaderState) {

        if (loaderState.getFlags().contains(Loader.Flag.IS_USER_TRIGGERED))
            hideLoadLayout();

        previousState = LoaderState.State.CANCELED;
    }

    protected void onDataChanged(Object data) {

        if (liveData.isEmpty())
            showEmptyLayout();
        else
            hideEmptyLayout();
    }

    /**
     * A user-triggered failure always replaces the screen with the error layout, even when data is
     * present. A background failure does this only when no data or empty layout is showing. Both
     * queue an update for when the connection returns.
     */
    protected void onFailed(LoaderState loaderState) {

        if (loaderState.getFlags().contains(Loader.Flag.IS_USER_TRIGGERED)) {

            hideEmptyLayout();
            hideLoadLayout();
            showErrorLayout();

            updateWhenConnected();

        } else if (!hasData() && !isEmptyVisible()) {

            hideLoadLayout();
            showErrorLayout();

            updateWhenConnected();
        }
        previousState = LoaderState.State.FAILED;
    }


    protected void onLoading(LoaderState loaderState) {

        // For example, a background load over existing data shows nothing, while a retry tap shows
        // the load layout even over data.
        if (loaderState.getFlags().contains(Loader.Flag.IS_USER_TRIGGERED) || (!hasData() && !isEmptyVisible() && !isErrorVisible())) {

            // This handler always delays the spinner, even for user-triggered loads.
            boolean useLoadingDelay = true;
            showLoadLayout(useLoadingDelay);
        }

        previousState = LoaderState.State.LOADING;
    }

    @Override
    public void onRetry() {

        if (liveData instanceof Updatable)
            ((Updatable) liveData).update(EnumSet.of(Loader.Flag.FORCE, Loader.Flag.IS_USER_TRIGGERED));
    }

    /**
     * Both layouts are hidden whatever the flags are.
     */
    protected void onSuccessful(LoaderState loaderState) {

        hideErrorLayout();
        hideLoadLayout();

        previousState = LoaderState.State.SUCCESSFUL;
    }

    /**
     * Same as the fragment handler, but it also reveals errorBackground when that view exists.
     */
    @Override
    public void showErrorLayout() {

        if (errorLayout != null) {

            ConnectivityInspector.Reason reason = new ConnectivityInspector().getReason(view.getContext());
            setErrorReason(reason);

            if (liveData instanceof Updatable && retryButton != null) {
                retryButton.setVisibility(View.VISIBLE);
            }

            if (errorBackground != null) {
                errorBackground.setVisibility(View.VISIBLE);
            }
            errorLayout.setVisibility(View.VISIBLE);
        }
    }
}
