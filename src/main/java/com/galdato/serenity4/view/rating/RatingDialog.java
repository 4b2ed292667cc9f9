package com.galdato.serenity4.view.rating;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.AppManager;
import com.galdato.serenity4.app.log.store.LogStore;
import com.galdato.serenity4.cache.SystemSettingsCache;
import com.galdato.serenity4.view.toast.Toast;

/**
 * This class shows a dialog suggesting to rate the app showing a rating bar to the user.
 * This dialog intelligently reminds users to rate the app for a predefined number of times.
 */
public class RatingDialog {
    /**
     * Both wait times are passed as the expiry of the persisted waiting flag.
     */
    public static final int WAIT_TIME = 432000;
    public static final int FIRST_WAIT_TIME = 432000;
    public static final int REPEAT = 3;
    public static final boolean TEST = false;

    Context context;
    SystemSettingsCache cache;
    Listener listener;

    /**
     * This method builds a dialog
     *
     * @param context context
     * @return built dialog
     */
    public static RatingDialog with(Context context) {
        return new RatingDialog(context, new DefaultListener(context));
    }

    /**
     * This method builds a dialog
     *
     * @param context  context
     * @param listener rating listener
     * @return built dialog
     */
    public static RatingDialog with(Context context, RatingDialog.Listener listener) {
        return new RatingDialog(context, listener);
    }

    /**
     * This method is the constructor of {@link RatingDialog}
     *
     * @param context  context
     * @param listener rating listener
     */
    public RatingDialog(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
        // All state lives in SystemSettingsCache under "RatingDialog." keys, so progress carries
        // over across instances and app restarts.
        cache = new SystemSettingsCache(context);
    }

    /**
     * Advances the app rating process, showing the rating dialog when it is due
     */
    public void run() {
        // Meant to be called repeatedly. The first call only starts the initial wait; later calls
        // show the dialog once the wait is over. RATED and GIVEN_UP do nothing.
        State state = getState();
        switch (state) {
            case NEVER_STARTED:
                // Moving out of NEVER_STARTED here means the first wait is started only once.
                setState(State.PENDING);
                int waitTime = FIRST_WAIT_TIME;
                waitSomeTime(waitTime);
                break;
            case PENDING:
                if (!isWaiting()) {
                    show(true);
                    // The count is raised when the dialog is shown, and onPostponed compares it
                    // against REPEAT.
                    increaseShowCount();
                }
                break;
        }
    }

    /**
     * Called when the user rates the app
     *
     * @param ratingScore the rating score
     */
    protected void onRated(float ratingScore) {
        // RATED stops run() from ever showing the dialog again.
        setState(State.RATED);

        LogStore.d("RatingDialog", "App rated with " + ratingScore + " stars");

        listener.onRated(ratingScore);
    }

    /**
     * Called when the user postpones rating the app
     */
    protected void onPostponed() {
        int showCount = getShowCount();
        LogStore.d("RatingDialog", "App rating postponed " + showCount + " of " + REPEAT + " times");

        // With REPEAT 3, postponing after the first or second showing waits again; postponing
        // after the third gives up for good.
        if (showCount < REPEAT) {
            int waitTime = WAIT_TIME;
            waitSomeTime(waitTime);
        } else {
            setState(State.GIVEN_UP);
        }
    }

    /**
     * Shows the rating dialog
     */
    public void show() {
        // A direct show does not touch the show count or the state, so it does not advance the
        // process.
        show(true);
    }

    /**
     * Shows the rating dialog
     */
    public void show(boolean canBePostponed) {
        View content = LayoutInflater.from(context).inflate(R.layout.rating_dialog, null);
        final RatingBar ratingBar = content.findViewById(R.id.rating_bar);
        // Assumes the RatingBar's progress drawable is a LayerDrawable with at least three layers.
        // Layers 1 and 2 are tinted, and layer 0 keeps its color.
        LayerDrawable progressDrawable = (LayerDrawable) ratingBar.getProgressDrawable();
        int yellowColor = ContextCompat.getColor(context, R.color.rating_star);
        progressDrawable.getDrawable(1).setColorFilter(yellowColor, PorterDuff.Mode.SRC_IN);
        progressDrawable.getDrawable(2).setColorFilter(yellowColor, PorterDuff.Mode.SRC_IN);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(content);
        // The rating is read when the button is pressed; an untouched bar reports 0.
        builder.setPositiveButton(R.string.rate_app_send, (dialogInterface, i) -> onRated(ratingBar.getRating()));
        if (canBePostponed) {
            // Without this button, and with cancel disabled below, rating is the only way to close
            // the dialog.
            builder.setNegativeButton(R.string.rate_app_later, (dialogInterface, i) -> onPostponed());
        }
        // The back key and outside touches cannot dismiss the dialog, so every showing ends in
        // either onRated or onPostponed.
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * Whether it is in the waiting state to show the rating dialog
     *
     * @return whether it is in the waiting state
     */
    protected boolean isWaiting() {
        return cache.getBoolean("RatingDialog.isWaiting", true);
    }

    /**
     * Sets the waiting state
     *
     * @param time wait time
     */
    protected void waitSomeTime(int time) {
        cache.putBoolean("RatingDialog.isWaiting", true, time);
    }

    /**
     * Gets the state
     *
     * @return the state
     */
    public RatingDialog.State getState() {
        String value = cache.getString("RatingDialog.state");
        RatingDialog.State state;
        // A missing or unrecognised stored value maps to NEVER_STARTED, which restarts the
        // process.
        switch (((value == null) ? "" : value)) {
            case "RATED":
                state = RatingDialog.State.RATED;
                break;
            case "PENDING":
                state = RatingDialog.State.PENDING;
                break;
            case "GIVEN_UP":
                state = RatingDialog.State.GIVEN_UP;
                break;
            default:
                state = RatingDialog.State.NEVER_STARTED;
                break;
        }
        return state;
    }

    /**
     * Sets the state
     *
     * @param state the state
     */
    protected void setState(State state) {
        // Stored as the enum constant name and matched by name in getState, so renaming a constant
        // makes previously stored states read as NEVER_STARTED.
        cache.putString("RatingDialog.state", state.toString());
    }

    /**
     * Gets the show count
     *
     * @return the show count
     */
    public int getShowCount() {
        return cache.getInt("RatingDialog.showCount");
    }

    /**
     * Increases the show count by one
     */
    protected void increaseShowCount() {
        int showCount = getShowCount();
        cache.putInt("RatingDialog.showCount", ++showCount);
    }

    /**
     * This interface is used for setting listeners on {@link RatingDialog}
     */
    public interface Listener {
        /**
         * Called when the user rates the app
         *
         * @param ratingScore the rating score
         */
        void onRated(float ratingScore);
    }

    public static class DefaultListener implements Listener {
        public static final float MIN_POSITIVE_RATING = 4f;

        Context context;

        public DefaultListener(Context context) {
            // Keeps the application context so the listener does not hold on to an Activity.
            this.context = context.getApplicationContext();
        }

        @Override
        public void onRated(float ratingScore) {
            // Scores of 4 or more go to the store; lower scores only show a success toast.
            if (ratingScore >= MIN_POSITIVE_RATING) {
                AppManager appManager = AppManager.with(context);
                appManager.rateAppInStore();
            } else {
                Toast.success(context, R.string.rate_app_success);
            }
        }
    }

    /**
     * Represents the state of {@link RatingDialog}
     */
    public enum State {
        NEVER_STARTED,
        PENDING,
        RATED,
        GIVEN_UP
    }
}
