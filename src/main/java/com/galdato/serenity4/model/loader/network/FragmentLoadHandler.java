/*
 * Binds a fragment's root view to a LoadableLiveData and to its loader's LoaderState, switching
 * between load, empty and error layouts, a swipe-refresh indicator, a loading dialog and an error
 * dialog. register builds the handler, whose constructor looks up the views, and then calls
 * observe. Each state goes through onChanged to one of four handlers. Those handlers use the
 * IS_USER_TRIGGERED flag and what is already on screen to pick an overlay dialog or an inline
 * layout. previousState records the last state handled, which showErrorDialog reads, and data
 * changes toggle only the empty layout.
 */
package com.galdato.serenity4.model.loader.network;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.dialog.ErrorDialog;
import com.galdato.serenity4.app.dialog.LoadDialog;
import com.galdato.serenity4.app.timing.Delayer;
import com.galdato.serenity4.connectivity.ConnectivityInspector;
import com.galdato.serenity4.model.LoadableLiveData;
import com.galdato.serenity4.model.loader.Loader;
import com.galdato.serenity4.model.loader.LoaderState;
import com.galdato.serenity4.model.update.Updatable;
import com.galdato.serenity4.model.update.Update;
import com.squareup.picasso.Picasso;

import java.util.EnumSet;

public class FragmentLoadHandler implements Observer<LoaderState> {

    /**
     * Default for loadingDelay, used both for the delayed loading dialog and for the delayed
     * spinner inside the load layout.
     */
    public final static int DEFAULT_LOADING_DELAY = 600;

    /**
     * Holds the pending task that reveals the spinner; cancelled whenever the load layout is
     * hidden or the spinner is shown directly.
     */
    protected Delayer loadingAnimationDelayer;

    protected ErrorDialog errorDialog;
    protected LoadDialog loadDialog;

    /**
     * These views are found by tag or id in initLayout and stay null when the root view lacks
     * them, which is why most methods check them first.
     */
    protected View view;
    protected View emptyLayout;
    protected View loadLayout;
    protected ProgressBar loadingAnimation;
    protected View errorLayout;
    protected View retryButton;
    protected SwipeRefreshLayout refreshLayout;

    protected LoadableLiveData liveData;

    protected int loadingDelay = DEFAULT_LOADING_DELAY;

    /**
     * Starts as CANCELED, so a failure that arrives before any LOADING state does not open an
     * error dialog.
     */
    protected LoaderState.State previousState = LoaderState.State.CANCELED;

    /**
     * Call only once the fragment's view exists, since getViewLifecycleOwner throws before that
     * and getView would be null.
     */
    public static FragmentLoadHandler register(Fragment fragment, LoadableLiveData liveData) {
        return register(fragment.getViewLifecycleOwner(), fragment.getView(), liveData);
    }

    public static FragmentLoadHandler register(LifecycleOwner lifecycleOwner, View rootView, LoadableLiveData liveData) {

        FragmentLoadHandler fragmentLoadHandler = new FragmentLoadHandler(rootView, liveData);
        fragmentLoadHandler.observe(lifecycleOwner);

        return fragmentLoadHandler;
    }

    @Override
    public void onChanged(LoaderState loaderState) {

        // The four states have separate handlers, and each handler writes its own state into
        // previousState after deciding what to show.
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

    /**
     * Chainable; does nothing when the root view has no empty layout.
     */
    public FragmentLoadHandler setEmptyMessage(int messageRes) {

        if (emptyLayout != null) {
            TextView messageView = emptyLayout.findViewById(R.id.message);
            messageView.setText(messageRes);
        }

        return this;
    }

    public FragmentLoadHandler setEmptyMessage(String message) {

        if (emptyLayout != null) {
            TextView messageView = emptyLayout.findViewById(R.id.message);
            messageView.setText(message);
        }

        return this;
    }

    public void hideEmptyLayout() {

        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.GONE);
        }
    }

    public void hideErrorDialog() {

        if (errorDialog != null) {
            errorDialog.hide();
        }
    }

    public void hideErrorLayout() {

        if (errorLayout != null) {
            errorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The pending spinner task is cancelled first so it cannot make the spinner visible again
     * after the layout is gone.
     */
    public void hideLoadLayout() {

        cancelDelayedLoadingAnimation();

        if (loadLayout != null) {
            loadLayout.setVisibility(View.GONE);
            // The spinner is hidden as well, so the next delayed showLoadLayout starts with the
            // layout visible but the spinner still hidden.
            loadingAnimation.setVisibility(View.GONE);
        }
    }

    public void hideLoading() {

        hideLoadLayout();
        hideLoadingDialog();
    }

    public void hideLoadingDialog() {

        loadDialog.hide();
    }

    public boolean isEmptyVisible() {

        return emptyLayout != null && emptyLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isErrorDialogVisible() {

        return errorDialog != null && errorDialog.isVisible();
    }

    public boolean isErrorVisible() {

        return errorLayout != null && errorLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isLoadingDialogVisible() {

        return loadDialog.isVisible();
    }

    public boolean isLoadingVisible() {

        return loadLayout != null && loadLayout.getVisibility() == View.VISIBLE;
    }

    public boolean isRefreshing() {

        return refreshLayout != null && refreshLayout.isRefreshing();
    }

    /**
     * The colour is resolved once from the root view's context and applied to the icon and message
     * of the empty and error layouts. The spinner drawable is tinted with SRC_IN, which keeps its
     * shape and replaces its colour.
     */
    public FragmentLoadHandler setColor(@ColorRes int colorRes) {

        int color = ContextCompat.getColor(view.getContext(), colorRes);

        if (emptyLayout != null) {

            ImageView iconView = emptyLayout.findViewById(R.id.icon);
            iconView.setColorFilter(color);

            TextView messageView = emptyLayout.findViewById(R.id.message);
            messageView.setTextColor(color);
        }

        if (errorLayout != null) {

            ImageView iconView = errorLayout.findViewById(R.id.icon);
            iconView.setColorFilter(color);

            TextView messageView = errorLayout.findViewById(R.id.message);
            messageView.setTextColor(color);
        }

        if (loadLayout != null) {

            Drawable drawable = loadingAnimation.getIndeterminateDrawable();
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        return this;
    }

    public FragmentLoadHandler setEmptyIcon(int iconRes) {

        if (emptyLayout != null) {
            ImageView iconView = emptyLayout.findViewById(R.id.icon);
            iconView.setImageResource(iconRes);
        }

        return this;
    }

    public FragmentLoadHandler setEmptyStyle(int iconRes, String message) {

        setEmptyIcon(iconRes);
        setEmptyMessage(message);

        return this;
    }

    public void setLoadingDelay(int millis) {

        loadingDelay = millis;
    }

    /**
     * Switches the empty layout between a transparent background and R.color.background;
     * chainable.
     */
    public FragmentLoadHandler setTransparentEmptyLayout(boolean isTransparent) {

        emptyLayout.setBackgroundColor(ContextCompat.getColor(emptyLayout.getContext(), isTransparent ? android.R.color.transparent : R.color.background));

        return this;
    }

    public void showEmptyLayout() {

        if (emptyLayout != null) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The icon and title come from the current connectivity reason rather than from loaderState.
     * The retry button is made visible only when the live data can be updated.
     */
    public void showErrorLayout(LoaderState loaderState) {

        if (errorLayout != null) {

            ConnectivityInspector.Reason reason = new ConnectivityInspector().getReason(view.getContext());
            setErrorReason(reason);

            if (liveData instanceof Updatable && retryButton != null) {
                retryButton.setVisibility(View.VISIBLE);
            }

            errorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With the delay, only the layout appears at once and the spinner follows after loadingDelay
     * unless the load ends first.
     */
    public void showLoadLayout(boolean useLoadingDelay) {

        if (loadLayout != null) {

            loadLayout.setVisibility(View.VISIBLE);

            if (useLoadingDelay) {
                scheduleLoadingAnimation();
            } else {
                showLoadingAnimation();
            }
        }
    }

    /**
     * Delayed by loadingDelay, so the dialog may never appear for loads that finish within that
     * time.
     */
    public void showLoadingDialog() {

        loadDialog.showDelayed(loadingDelay);
    }

    public void stopRefresh() {

        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Views are looked up here, but nothing is observed until observe is called, which register
     * does.
     */
    public FragmentLoadHandler(View rootView, LoadableLiveData liveData) {

        initLayout(rootView);

        this.liveData = liveData;

        loadDialog = new LoadDialog(rootView.getContext());

        loadingAnimationDelayer = new Delayer();
    }

    protected void cancelDelayedLoadingAnimation() {

        loadingAnimationDelayer.cancel();
    }

    /**
     * Returns 0 for any reason type other than the three listed.
     */
    protected int getErrorIcon(ConnectivityInspector.Reason.Type reason) {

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
     * Counts any non-null value as data, even one that isEmpty reports as empty.
     */
    protected boolean hasData() {

        return liveData.getValue() != null;
    }

    /**
     * The empty, error and load layouts are found by tag, so a layout only needs the matching
     * android:tag. The refresh layout is found by the id constant of the app's own
     * SwipeRefreshLayout class.
     */
    protected void initLayout(View rootView) {

        view = rootView;

        emptyLayout = rootView.findViewWithTag("fragmentEmptyLayout");
        errorLayout = rootView.findViewWithTag("fragmentErrorLayout");
        loadLayout = rootView.findViewWithTag("fragmentLoadLayout");

        if (loadLayout != null) {

            loadingAnimation = loadLayout.findViewById(R.id.loading_animation);
            Drawable drawable = loadingAnimation.getIndeterminateDrawable();
            // Gives the spinner the loading_animation colour up front; setColor can override it
            // later.
            drawable.setColorFilter(ContextCompat.getColor(rootView.getContext(), R.color.loading_animation), PorterDuff.Mode.SRC_IN);
        }

        refreshLayout = rootView.findViewById(com.galdato.serenity4.view.swiperefresh.SwipeRefreshLayout.ID);
        if (refreshLayout != null) {
            // A pull-to-refresh gesture starts a forced, user-triggered update through onRefresh.
            refreshLayout.setOnRefreshListener(this::onRefresh);
        }

        // If the app package defines no id resource named retry_button, the method returns here
        // and retryButton stays null.
        if (rootView.getResources().getIdentifier("retry_button", "id", rootView.getContext().getPackageName()) == 0)
            return;

        retryButton = errorLayout != null ? errorLayout.findViewById(R.id.retry_button) : null;
        if (retryButton != null) {
            retryButton.setOnClickListener(v -> onRetry());
        }
    }

    /**
     * Both observers share one owner, so both stop together; the load dialog gets the same owner.
     */
    public void observe(LifecycleOwner lifecycleOwner) {

        liveData.observe(lifecycleOwner, this::onDataChanged);
        liveData.getLoader().getState().observe(lifecycleOwner, this);

        loadDialog.setLifecycleOwner(lifecycleOwner);
    }

    protected void onCanceled(LoaderState loaderState) {

        // Only a user-triggered cancellation clears the loading indicators; other cancellations
        // leave the screen as it is.
        if (loaderState.getFlags().contains(Loader.Flag.IS_USER_TRIGGERED)) {
            hideLoading();
            stopRefresh();
        }

        previousState = LoaderState.State.CANCELED;
    }

    /**
     * The argument is ignored; emptiness comes from liveData.isEmpty.
     */
    protected void onDataChanged(Object data) {

        if (liveData.isEmpty())
            showEmptyLayout();
        else
            hideEmptyLayout();
    }

    /**
     * When the failure is user-triggered, the indicators are cleared. Content or the empty layout
     * already on screen gets an error dialog over it, and a blank screen gets the inline error
     * layout. A background failure changes the screen only when it would otherwise be blank.
     * Either way a retry is queued for when the connection returns.
     */
    protected void onFailed(LoaderState loaderState) {

        if (loaderState.getFlags().contains(Loader.Flag.IS_USER_TRIGGERED)) {

            hideLoading();
            stopRefresh();

            // For example, a pull-to-refresh that fails while a list is showing opens a dialog,
            // while a first load that fails with no data shows the error layout.
            if (hasData() || isEmptyVisible())
                showErrorDialog(loaderState);
            else
                showErrorLayout(loaderState);

            updateWhenConnected();
        } else if (!hasData() && !isEmptyVisible()) {

            hideLoading();
            showErrorLayout(loaderState);

            updateWhenConnected();
        }

        // Set only after showErrorDialog has run, so that method still sees the state before this
        // failure.
        previousState = LoaderState.State.FAILED;
    }

    /**
     * A user-triggered load over visible content shows the loading dialog, unless the refresh
     * indicator is already spinning. Over a blank screen it shows the load layout with the spinner
     * at once. A background load shows the load layout with a delayed spinner only when no data,
     * empty layout or error layout is visible.
     */
    protected void onLoading(LoaderState loaderState) {

        boolean useLoadingDelay = true;

        if (loaderState.getFlags().contains(Loader.Flag.IS_USER_TRIGGERED)) {

            // Clears a dialog left from an earlier failure before the new attempt.
            hideErrorDialog();

            if (hasData() || isEmptyVisible() || isRefreshing()) {

                if (!isRefreshing())
                    showLoadingDialog();
            } else {
                hideErrorLayout();
                useLoadingDelay = false;
                showLoadLayout(useLoadingDelay);
            }
        } else if (!hasData() && !isEmptyVisible() && !isErrorVisible()) {

            hideErrorLayout();

            showLoadLayout(useLoadingDelay);
        }

        previousState = LoaderState.State.LOADING;
    }

    /**
     * FORCE makes the loader fetch even when a load is running or the cache is fresh.
     */
    public void onRefresh() {

        if (liveData instanceof Updatable)
            ((Updatable) liveData).update(EnumSet.of(Loader.Flag.FORCE, Loader.Flag.IS_USER_TRIGGERED));
    }

    protected void onRetry() {

        if (liveData instanceof Updatable)
            ((Updatable) liveData).update(EnumSet.of(Loader.Flag.FORCE, Loader.Flag.IS_USER_TRIGGERED));
    }

    /**
     * The error layout is hidden for both user-triggered and background loads, so a background
     * success replaces an inline error.
     */
    protected void onSuccessful(LoaderState loaderState) {

        boolean isUserTriggered = loaderState.getFlags().contains(Loader.Flag.IS_USER_TRIGGERED);

        hideErrorLayout();

        if (isUserTriggered) {

            hideErrorDialog();
            hideLoading();
            stopRefresh();
        } else
            hideLoading();

        previousState = LoaderState.State.SUCCESSFUL;
    }

    /**
     * Goes through the delayer so that hideLoadLayout can cancel it.
     */
    protected void scheduleLoadingAnimation() {

        loadingAnimationDelayer.runDelayed(this::showLoadingAnimation, loadingDelay);
    }

    /**
     * Expects errorLayout to be non-null, which showErrorLayout checks before calling this.
     */
    protected void setErrorReason(ConnectivityInspector.Reason reason) {

        Picasso.get().load(getErrorIcon(reason.getType())).into((ImageView) errorLayout.findViewById(R.id.icon));
        TextView messageView = errorLayout.findViewById(R.id.message);
        messageView.setText(reason.getTitle());
    }

    /**
     * At most one error dialog shows at a time; once it is closed, a later failure opens a new one.
     */
    protected void showErrorDialog(LoaderState loaderState) {

        // A dialog opens only right after a LOADING state. For example, LOADING then FAILED opens
        // one, but a second FAILED with no LOADING in between finds previousState FAILED and
        // returns.
        if (previousState != LoaderState.State.LOADING || isErrorDialogVisible())
            return;

        errorDialog = ErrorDialog
                .with(view.getContext())
                .show();
    }

    /**
     * Cancels any pending delayed reveal, so it cannot fire again once the spinner is already
     * visible.
     */
    protected void showLoadingAnimation() {

        cancelDelayedLoadingAnimation();

        loadingAnimation.setVisibility(View.VISIBLE);
    }

    /**
     * Queues the live data with Update.whenConnected so it is updated once connectivity returns;
     * does nothing when the live data cannot be updated.
     */
    protected void updateWhenConnected() {

        if (liveData instanceof Updatable) {
            Context context = view.getContext();
            Update
                    .whenConnected()
                    .add(context, (Updatable) liveData);
        }
    }
}
