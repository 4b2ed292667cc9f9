/*
 * Checks AppManager against the test application: rating opens a store view intent in a new task
 * and posts a hint toast exactly one second later, and the installed-app check tells the running
 * package apart from an unknown one. The main looper is paused, so the toast delay is measured by
 * advancing its virtual clock by hand rather than by waiting.
 */
package com.galdato.serenity4.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class AppManagerTest extends RobolectricTest {

    /**
     * One application context is shared by both tests, and each call builds a fresh AppManager
     * from it through with(...).
     */
    Application context = RuntimeEnvironment.getApplication();

    // [L14 apps] rating in the store opens the app's store page in a new task, and a second later
    // the hint toast
    @Test
    public void rateAppInStoreOpensStorePageThenHint() {
        AppManager.with(context).rateAppInStore();

        // The intent is recorded by the shadow application rather than started, so its action,
        // data and flags can be read back.
        Intent store = shadowOf(context).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.galdato.bahn", store.getDataString());
        // Comparing the whole flag word, not one masked bit, means no other launch flag may be
        // added.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, store.getFlags());
        // Idling 999 ms and then 1 ms pins the delay to exactly 1000 ms: a toast posted at 999 ms
        // would fail the null check, and one posted after 1000 ms would fail the final text check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(context.getString(R.string.rate_app_hint), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void isAppInstalledOnlyForKnownPackages() {
        // The app's own package always resolves in the test environment, while the made-up name
        // below never does, so both results of the lookup are covered.
        assertTrue(AppManager.with(context).isAppInstalled(context.getPackageName()));
        assertFalse(AppManager.with(context).isAppInstalled("org.example.absent"));
    }
}
