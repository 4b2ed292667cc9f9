package com.galdato.serenity4.view.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RatingBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RatingDialogTest extends RobolectricTest {

    AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    SharedPreferences system = activity.getSharedPreferences("system", Context.MODE_PRIVATE);

    /** Ends the current wait and runs the process once more; returns the dialog it shows, if any. */
    AlertDialog runAfterWait() {
        system.edit().putLong("cacheTime:RatingDialog.isWaiting", System.currentTimeMillis() - 1).commit();
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        RatingDialog.with(activity).run();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return dialog == before ? null : dialog;
    }

    /** Sets the stars and presses the given button, as the user would. */
    static void press(AlertDialog dialog, float stars, int button) {
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // [rating dialog] the first run waits; once the wait is over, the dialog shows its stars, and
    // sending 4 or more opens the store page, with the hint a second later
    @Test
    public void dialogShownAfterWaitSendsGoodRatingToStore() {
        RatingDialog.with(activity).run();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("PENDING", system.getString("RatingDialog.state", null));

        AlertDialog dialog = runAfterWait();
        assertTrue(dialog.isShowing());
        press(dialog, 4, DialogInterface.BUTTON_POSITIVE);

        assertEquals("RATED", system.getString("RatingDialog.state", null));
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getString(R.string.package_name), store.getDataString());
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(activity.getString(R.string.rate_app_hint), ShadowToast.getTextOfLatestToast());
        assertNull(runAfterWait());
    }

    // Fewer than 4 stars only thank the user, with no store page.
    @Test
    public void lowRatingShowsSuccessToastOnly() {
        RatingDialog.with(activity).run();
        press(runAfterWait(), 3, DialogInterface.BUTTON_POSITIVE);

        assertEquals(activity.getString(R.string.rate_app_success), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    // "Later" waits again for 5 days; the third "later" gives up for good.
    @Test
    public void laterWaitsAgainAndGivesUpAfterThreeShowings() {
        RatingDialog.with(activity).run();
        for (int showing = 1; showing <= 3; showing++) {
            press(runAfterWait(), 0, DialogInterface.BUTTON_NEGATIVE);
            long waitLeft = system.getLong("cacheTime:RatingDialog.isWaiting", 0) - System.currentTimeMillis();
            assertEquals(showing < 3, waitLeft > 431000_000L);
        }
        assertEquals("GIVEN_UP", system.getString("RatingDialog.state", null));
        assertNull(runAfterWait());
        assertEquals(3, system.getInt("RatingDialog.showCount", 0));
    }
}
