/*
 * Toggles the visibility of a root view's empty, error and load layouts, treating any layout that
 * is absent as a no-op. The layout fields stay null until initLayout runs, so before it the show
 * and hide calls do nothing. The load layout can delay its spinner through a Delayer, the error
 * layout's retry button calls back to the Listener, and updateWhenConnected hands the Updatable to
 * Update.whenConnected for a later reload.
 */
package com.galdato.serenity4.view.handler;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.layout.LayoutBuilder;
import com.galdato.serenity4.app.timing.Delayer;
import com.galdato.serenity4.connectivity.ConnectivityInspector;
import com.galdato.serenity4.model.update.Updatable;
import com.galdato.serenity4.model.update.Update;

/**
 * The view-level twin of FragmentLoadHandler: shows and hides a view's empty, error and load
 * layouts, found by the tags that Layout.forView gives them.
 */
public class ViewHandler {

    /**
     * Default for loadingDelay; with 600 ms, a load that ends sooner never shows the spinner.
     */
    public final static int DEFAULT_LOADING_DELAY = 600;

    protected Listener retryListener;
    protected Updatable updatable;
    /**
     * Shared by showLoadLayout, showLoadingAnimation and hideLoadLayout; cancelling it stops a
     * pending spinner from appearing after the layout is hidden.
     */
    protected Delayer loadingAnimationDelayer = new Delayer();
    protected int loadingDelay = DEFAULT_LOADING_DELAY;

    protected View view;
    protected View emptyLayout;
    protected View errorLayout;
    protected View errorBackground;
    protected View retryButton;
    protected View loadLayout;
    protected ProgressBar loadingAnimation;

    /**
     * Call initLayout once the fields a subclass needs are set.
     */
    public ViewHandler(View rootView, Listener retryListener) {
        // Only stores the view; no layout is looked up until initLayout.
        this.view = rootView;
        this.retryListener = retryListener;
    }

    protected void initLayout(View rootView) {
        view = rootView;

        // Each layout is optional: a missing tag leaves the field null, and the matching show,
        // hide and check calls then do nothing.
        emptyLayout = rootView.findViewWithTag(LayoutBuilder.VIEW_TAG + "EmptyLayout");
        errorLayout = rootView.findViewWithTag(LayoutBuilder.VIEW_TAG + "ErrorLayout");
        loadLayout = rootView.findViewWithTag(LayoutBuilder.VIEW_TAG + "LoadLayout");

        if (loadLayout != null)
            loadingAnimation = loadLayout.findViewById(R.id.loading_animation);

        if (errorLayout != null) {
            errorBackground = errorLayout.findViewById(R.id.error_background);
            retryButton = errorLayout.findViewById(R.id.retry_button);
            if (retryButton != null)
                retryButton.setOnClickListener(v -> {
                    if (retryListener != null)
                        retryListener.onRetry();
                });
        }
    }

    public void setUpdatable(Updatable updatable) {
        this.updatable = updatable;
    }

    public void showEmptyLayout() {
        if (emptyLayout != null)
            emptyLayout.setVisibility(View.VISIBLE);
    }

    public void hideEmptyLayout() {
        if (emptyLayout != null)
            emptyLayout.setVisibility(View.GONE);
    }

    public boolean isEmptyVisible() {
        return emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE;
    }

    public void showErrorLayout() {
        if (errorLayout != null)
            errorLayout.setVisibility(View.VISIBLE);
    }

    public void hideErrorLayout() {
        if (errorLayout != null)
            errorLayout.setVisibility(View.GONE);
    }

    public boolean isErrorVisible() {
        return errorLayout != null && errorLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * With useLoadingDelay the spinner waits loadingDelay ms, so short loads never show it.
     */
    public void showLoadLayout(boolean useLoadingDelay) {
        if (loadLayout != null) {
            loadLayout.setVisibility(View.VISIBLE);
            // With the default delay, a load that ends after 400 ms calls hideLoadLayout, which
            // cancels the pending call, so the load layout appears without its spinner.
            if (useLoadingDelay)
                loadingAnimationDelayer.runDelayed(this::showLoadingAnimation, loadingDelay);
            else
                showLoadingAnimation();
        }
    }

    public void hideLoadLayout() {
        // Cancelled first, even without a load layout, so a delayed showLoadingAnimation cannot
        // bring the spinner back afterwards.
        loadingAnimationDelayer.cancel();
        if (loadLayout != null) {
            loadLayout.setVisibility(View.GONE);
            if (loadingAnimation != null)
                loadingAnimation.setVisibility(View.GONE);
        }
    }

    protected void showLoadingAnimation() {
        // Cancels any pending delayed call, so a direct call that follows a delayed request leaves
        // no second call queued.
        loadingAnimationDelayer.cancel();
        if (loadingAnimation != null)
            loadingAnimation.setVisibility(View.VISIBLE);
    }

    protected void setErrorReason(ConnectivityInspector.Reason reason) {
        // errorLayout is used without a null check, so this needs initLayout to have found an
        // error layout.
        ImageView iconView = errorLayout.findViewById(R.id.icon);
        if (iconView != null)
            iconView.setImageResource(getErrorIcon(reason.getType()));
        TextView messageView = errorLayout.findViewById(R.id.message);
        if (messageView != null)
            messageView.setText(reason.getTitle());
    }

    protected int getErrorIcon(ConnectivityInspector.Reason.Type reason) {
        // Reason types other than these three map to 0, which is not a drawable resource.
        switch (reason) {
            case FLIGHT_MODE_ACTIVE:
                return R.drawable.airplane_black;
            case NO_CONNECTION:
                return R.drawable.no_internet_black;
            case SERVER_ERROR:
                return R.drawable.server_error_black;
            default:
                return 0;
        }
    }

    /**
     * Without an Updatable, a failed load is not retried on reconnect.
     */
    protected void updateWhenConnected() {
        if (updatable != null)
            Update.whenConnected().add(view.getContext(), updatable);
    }

    public interface Listener {
        void onRetry();
    }
}
