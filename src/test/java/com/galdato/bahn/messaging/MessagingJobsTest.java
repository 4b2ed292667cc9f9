/*
 * Robolectric tests for push messaging and device registration. Each test starts MainActivity,
 * makes the Route tab's first page report finished, and then checks two things: the server URLs
 * that ShadowRecordingWebView recorded, and the notifications the shadow NotificationManager
 * holds. The static helpers startAndFinishFirstPage, push and posted are also used by
 * DeepLinkJobsTest. The recorded URL list is static, so setUp empties it before every test.
 * Assertions select URLs by prefix and count them.
 */
package com.galdato.bahn.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.galdato.RobolectricTest;
import com.galdato.bahn.R;
import com.galdato.bahn.app.MainActivity;
import com.galdato.bahn.app.MainActivityTest;
import com.galdato.bahn.notification.NotificationBuilder;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * With this shadow in place, every WebView.loadUrl call is appended to
 * ShadowRecordingWebView.LOADED, including calls from WebViews that are never shown.
 */
@Config(shadows = ShadowRecordingWebView.class)
public class MessagingJobsTest extends RobolectricTest {
    Context context;
    String base;

    @Before
    public void setUp() {
        // LOADED is a static list that outlives each test, so without this, counts such as exactly
        // one /device/set? request would include loads from earlier tests.
        ShadowRecordingWebView.LOADED.clear();
        context = RuntimeEnvironment.getApplication();
        // Every server URL the assertions match begins with this resource string.
        base = context.getString(R.string.base_url);
    }

    /** Starts MainActivity from the manifest and lets the Route tab's first page finish. */
    public static MainActivity startAndFinishFirstPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs the work that setup posted to the main looper, so the tab fragments and
        // their browsers exist before the lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        WebView route = MainActivityTest.browserOf(activity, 0);
        // Robolectric never finishes loading a page, so the WebViewClient's onPageFinished is
        // called by hand with the last loaded URL to stand in for the first page becoming ready.
        shadowOf(route).getWebViewClient().onPageFinished(route, shadowOf(route).getLastLoadedUrl());
        // A second idle lets any work posted by the page-finished callback run before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Delivers a push message, given as key/value pairs, to the service declared in the manifest. */
    public static void push(String... keyValues) {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT");
        // The arguments are read in pairs: an even index is a key and the next index is its value.
        // The count must therefore be even, or the last key reads past the end of the array.
        for (int i = 0; i < keyValues.length; i += 2) event.putExtra(keyValues[i], keyValues[i + 1]);
        // The service is built with the event intent and started (flags 0, start id 1), so
        // onStartCommand receives the message the way the manifest-declared service would.
        Robolectric.buildService(MessagingService.class, event).create().startCommand(0, 1);
        // idleFor advances the looper clock by one second, so work posted with a delay of up to
        // one second also runs before the notifications are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    public static List<android.app.Notification> posted() {
        Context context = RuntimeEnvironment.getApplication();
        // Returns every notification the shadow manager currently holds. Tests that iterate over
        // it do not rely on its order.
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    // [A8 init]
    @Test
    public void firstPageReadyRunsInitOnce() {
        MainActivity activity = startAndFinishFirstPage();
        WebView route = MainActivityTest.browserOf(activity, 0);
        // A second page-finished signal on the same browser. The assertions below require each
        // init effect to have happened exactly once despite it.
        shadowOf(route).getWebViewClient().onPageFinished(route, shadowOf(route).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        assertEquals(NotificationManager.IMPORTANCE_HIGH, manager.getNotificationChannel("1_incidents").getImportance());
        // The first permission in the most recent permission request must be the notification
        // permission.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, ShadowRecordingWebView.loadedStartingWith(base + "/device/set?").size());
        assertEquals(1, ShadowRecordingWebView.loadedStartingWith(base + "/messaging/register/").size());
    }

    // [A10 push]
    @Test
    public void pushMessagesPostNotificationsWithTheirIcons() {
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        // Checks that the manifest resolves the Firebase messaging action to MessagingService, so
        // push() reaches the same service the system would pick.
        assertEquals(MessagingService.class.getName(), context.getPackageManager().resolveService(event, 0).serviceInfo.name);

        // The two messages differ in method and contentType but share the tab and URL, so only
        // their icons should differ.
        push("method", "routeUpdate", "contentType", "delay", "title", "ICE 1", "text", "+5", "tab", "0", "url", base + "/route/1");
        push("method", "routeIsImpossible", "contentType", "transfer", "title", "ICE 2", "text", "missed", "tab", "0", "url", base + "/route/1");

        List<Integer> icons = new ArrayList<>();
        for (android.app.Notification notification : posted()) {
            assertEquals("1_incidents", notification.getChannelId());
            // The saved intent behind the PendingIntent is what tapping the notification would
            // launch.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
            // The tap target URL travels inside a Bundle extra named notificationArguments, not as
            // intent data.
            assertEquals(base + "/route/1", tap.getBundleExtra("notificationArguments").getString("url"));
            icons.add(notification.getSmallIcon().getResId());
        }
        // The order of posted notifications is not fixed, so both icon lists are sorted before
        // comparing. Expected result: delay gives notification_delay, routeIsImpossible gives
        // notification_transfer_fail.
        Collections.sort(icons);
        List<Integer> expected = new ArrayList<>(List.of(R.mipmap.notification_delay, R.mipmap.notification_transfer_fail));
        Collections.sort(expected);
        assertEquals(expected, icons);
    }

    @Test
    public void silentMessagePostsNothing() {
        // A silent message has no title or text, and posted() must stay empty.
        push("method", "routeUpdate", "contentType", "silent", "tab", "0");
        assertTrue(posted().isEmpty());
    }

    @Test
    public void iconIsChosenByMethodBeforeContentType() {
        // "simpleTest" with contentType "delay" gives check_ok rather than the delay icon, and
        // routeUpdate with "transfer" gives transfer_ok while routeIsImpossible above gave
        // transfer_fail. An unknown contentType falls back to the train icon.
        assertEquals(R.mipmap.notification_check_ok, iconOf("simpleTest", "delay"));
        assertEquals(R.mipmap.notification_transfer_ok, iconOf("routeUpdate", "transfer"));
        assertEquals(R.mipmap.notification_train, iconOf("routeUpdate", "somethingNew"));
    }

    /**
     * Builds a RemoteMessage straight from a Bundle and asks NotificationBuilder for its icon,
     * bypassing the service and the notification manager.
     */
    int iconOf(String method, String contentType) {
        Bundle data = new Bundle();
        data.putString("method", method);
        data.putString("contentType", contentType);
        data.putString("tab", "0");
        return NotificationBuilder.with(context).buildDefaultNotification(new RemoteMessage(data)).getIcon();
    }

    // [A11 token]
    @Test
    public void newTokenIsSentOnceAcrossTwoStarts() {
        startAndFinishFirstPage();
        // getResult needs the token task to be complete already; an unfinished task makes it
        // throw.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Register request format: base + "/messaging/register/?app=1&token=" followed by the
        // token.
        List<String> expected = List.of(base + "/messaging/register/?app=1&token=" + token);
        assertEquals(expected, ShadowRecordingWebView.loadedStartingWith(base + "/messaging/register/"));

        // A second start in the same test shares stored state, and the register list stays the
        // same, so an unchanged token is not sent twice.
        startAndFinishFirstPage();
        assertEquals(expected, ShadowRecordingWebView.loadedStartingWith(base + "/messaging/register/"));
    }

    @Test
    public void changedTokenFromAWorkerThreadIsSavedAndSent() throws Exception {
        startAndFinishFirstPage();
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        // Firebase may call onNewToken off the main thread, so it runs here on its own thread.
        // join waits for that thread, and the idle below runs anything it posted to the main
        // looper.
        Thread firebaseThread = new Thread(() -> service.onNewToken("changed-token"));
        firebaseThread.start();
        firebaseThread.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("changed-token", service.getToken());
        List<String> sent = ShadowRecordingWebView.loadedStartingWith(base + "/messaging/register/");
        // Earlier entries may come from startup, so only the newest register URL must carry the
        // changed token.
        assertEquals(base + "/messaging/register/?app=1&token=changed-token", sent.get(sent.size() - 1));
        assertTrue(service.isTokenRegistered());
    }

    // [A12 device]
    @Test
    public void deviceInformationIsSentWithAStableId() {
        startAndFinishFirstPage();
        // Two starts give two device requests. Requiring them to be identical shows that uniqueId
        // and the other fields stay the same across starts.
        startAndFinishFirstPage();

        List<String> sent = ShadowRecordingWebView.loadedStartingWith(base + "/device/set?app=1&");
        assertEquals(2, sent.size());
        assertEquals(sent.get(0), sent.get(1));
        Uri request = Uri.parse(sent.get(0));
        assertFalse(request.getQueryParameter("uniqueId").isEmpty());
        assertEquals("android", request.getQueryParameter("osName"));
        assertEquals(Build.VERSION.RELEASE, request.getQueryParameter("osVersion"));
        // contains rather than equals, because the device name only has to include the model.
        assertTrue(request.getQueryParameter("deviceName").contains(Build.MODEL));
        assertEquals("1.0", request.getQueryParameter("appVersion"));
    }
}
