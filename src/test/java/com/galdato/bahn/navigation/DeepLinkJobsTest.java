/*
 * Tests for how a running MainActivity handles incoming intents: notification taps, a "tab" extra,
 * VIEW links resolved through the manifest, and links to a foreign host. Each test starts the
 * activity with start(). It then hands the intent over with deliver(), which pauses, calls
 * onNewIntent and resumes, like the system for a singleTop activity, and idles the main looper.
 * Notifications are produced with MessagingJobsTest.push and read back with
 * MessagingJobsTest.posted.
 */
package com.galdato.bahn.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;

import com.galdato.RobolectricTest;
import com.galdato.bahn.R;
import com.galdato.bahn.app.MainActivity;
import com.galdato.bahn.app.MainActivityTest;
import com.galdato.bahn.messaging.MessagingJobsTest;
import com.galdato.bahn.messaging.ShadowRecordingWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * ShadowRecordingWebView extends ShadowWebView, so getLastLoadedUrl keeps working on the app's
 * browsers while loads are recorded.
 */
@Config(shadows = ShadowRecordingWebView.class)
public class DeepLinkJobsTest extends RobolectricTest {

    static ActivityController<MainActivity> start() {
        // setup() drives the activity through create, start, postCreate, resume and visible. The
        // idle that follows runs the posted tab work.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** As Android delivers an intent to the running singleTop activity: pause, onNewIntent, resume. */
    static void deliver(ActivityController<MainActivity> controller, Intent intent) {
        // Pausing before newIntent and resuming after it matches the order in which Android hands
        // a new intent to a running singleTop activity.
        controller.pause().newIntent(intent).resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // [A14 deep links]
    @Test
    public void notificationTapOpensItsUrlInItsTabAndCancelsIt() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // The URL is built from base_url so that it belongs to the app's own host.
        String url = activity.getString(R.string.base_url) + "/station/8000105";
        // The "tab" value "1" decides which tab the tap should open.
        MessagingJobsTest.push("method", "routeUpdate", "contentType", "platform", "title", "Gleis 7", "tab", "1", "url", url);
        Notification notification = MessagingJobsTest.posted().get(0);

        // Hands over exactly the intent the notification's PendingIntent would launch.
        deliver(controller, shadowOf(notification.contentIntent).getSavedIntent());

        assertEquals(1, activity.getTabBar().getActivePosition());
        // The app appends its marker to the link: /station/8000105 has no query, so "?app=1" is
        // added.
        assertEquals(url + "?app=1", shadowOf(MainActivityTest.browserOf(activity, 1)).getLastLoadedUrl());
        // Handling the tap also cancels the notification.
        assertTrue(MessagingJobsTest.posted().isEmpty());
    }

    @Test
    public void tabExtraAndViewUrlChooseTheirTab() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();

        // An int extra "tab" of 2 selects tab 2 directly.
        deliver(controller, new Intent(activity, MainActivity.class).putExtra("tab", 2));
        assertEquals(2, activity.getTabBar().getActivePosition());

        // A link from another app: the system resolves it through the manifest's filter
        String url = activity.getString(R.string.base_url) + "/user/settings?lang=de";
        // Resolving with the BROWSABLE category shows that the manifest's filter accepts this link
        // from another app.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
        ActivityInfo target = activity.getPackageManager().resolveActivity(view, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), target.name);
        // The resolved component is set explicitly, as the system would do after choosing the
        // target.
        deliver(controller, view.setClassName(target.packageName, target.name));
        // A /user/ path opens tab 3. This URL already has a query, so "&app=1" is appended instead
        // of "?app=1".
        assertEquals(3, activity.getTabBar().getActivePosition());
        assertEquals(url + "&app=1", shadowOf(MainActivityTest.browserOf(activity, 3)).getLastLoadedUrl());
    }

    @Test
    public void pushWithoutTabOrUrlIsPostedAndItsTapOnlyCancelsIt() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // This message carries neither a tab nor a URL.
        MessagingJobsTest.push("method", "routeUpdate", "contentType", "platform", "title", "Gleis 7");
        Notification notification = MessagingJobsTest.posted().get(0);

        deliver(controller, shadowOf(notification.contentIntent).getSavedIntent());

        // With no tab in the tap intent, the start tab 0 stays active.
        assertEquals(0, activity.getTabBar().getActivePosition());
        assertTrue(MessagingJobsTest.posted().isEmpty());
    }

    @Test
    public void linkToAnotherHostIsNotOpenedInTheApp() {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        // Tab 3's current URL is remembered so the test can show that nothing new was loaded into
        // it.
        String loaded = shadowOf(MainActivityTest.browserOf(activity, 3)).getLastLoadedUrl();

        // The explicit class means the intent reaches MainActivity whatever the filters say. Its
        // host is not the base_url host.
        deliver(controller, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/user")).setClass(activity, MainActivity.class));

        assertEquals(0, activity.getTabBar().getActivePosition());
        assertEquals(loaded, shadowOf(MainActivityTest.browserOf(activity, 3)).getLastLoadedUrl());
    }
}
