package com.galdato.serenity4.app.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.galdato.RobolectricTest;
import com.galdato.bahn.app.MainActivity;
import com.galdato.serenity4.app.log.store.LogItem;
import com.galdato.serenity4.app.log.store.LogStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.List;

public class ReviewFlowTest extends RobolectricTest {

    ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class);
    SharedPreferences system = RuntimeEnvironment.getApplication().getSharedPreferences("system", Context.MODE_PRIVATE);

    void endWait() {
        system.edit().putLong("cacheTime:ReviewFlow.isWaiting", System.currentTimeMillis() - 1).commit();
    }

    /** Resumes the app again and lets the 2 s popup delay and the review tasks run. */
    void resumeAgain() {
        app.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
    }

    // [A16 review] the first start only waits 5 days in the "system" scope; once the wait is over,
    // a resume requests and launches the review and records it as rated
    @Test
    public void resumeAfterFiveDayWaitLaunchesReviewAndRecordsRated() {
        app.setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PENDING", system.getString("ReviewFlow.state", null));
        long waitLeft = system.getLong("cacheTime:ReviewFlow.isWaiting", 0) - System.currentTimeMillis();
        assertEquals(432000_000L, waitLeft, 60_000);
        assertFalse(app.get().getSharedPreferences("cache", Context.MODE_PRIVATE).contains("ReviewFlow.state"));

        resumeAgain();
        assertEquals("PENDING", system.getString("ReviewFlow.state", null));
        endWait();
        resumeAgain();

        assertEquals("RATED", system.getString("ReviewFlow.state", null));
        assertEquals(1, system.getInt("ReviewFlow.showCount", 0));
    }

    // A failed request is logged and keeps PENDING, so every later resume tries again, counting each
    // try; once rated, no resume shows it again.
    @Test
    public void failedRequestIsLoggedAndRetriedUntilRated() {
        app.setup();
        endWait();
        ConnectivityManager connectivity = (ConnectivityManager) app.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        int logSize = LogStore.getItemList().size();

        resumeAgain();
        List<LogItem> log = LogStore.getItemList();
        LogItem last = log.get(log.size() - 1);
        assertTrue(log.size() > logSize);
        assertEquals(android.util.Log.ERROR, last.getPriority());
        assertEquals("No network to reach the store", last.getMessage());
        assertEquals("PENDING", system.getString("ReviewFlow.state", null));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        resumeAgain();
        resumeAgain();
        assertEquals("RATED", system.getString("ReviewFlow.state", null));
        assertEquals(2, system.getInt("ReviewFlow.showCount", 0));
    }
}
