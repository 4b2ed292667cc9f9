/*
 * Drives the first tab's web page through the WebViewClient installed on its browser, as page
 * navigation would, and checks what the app does in response: intents started, permission
 * requests, browser settings, tab bar visibility, refresh state and reload counts. start builds
 * and resumes a fresh MainActivity for each test, so the fields hold the live browser and client;
 * a test that recreates the activity must read them again. Custom schemes such as share, calendar
 * and settings carry their data in the URL, with share and calendar text in Base64, and each is
 * expected to be overridden rather than loaded.
 */
package com.galdato.bahn.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galdato.RobolectricTest;
import com.galdato.bahn.R;
import com.galdato.serenity4.cache.Cache;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/** The web page of a tab, driven through its real browser's WebViewClient as a page would. */
public class WebPageTest extends RobolectricTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;
    WebView browser;
    WebViewClient client;
    String base;

    @Before
    public void start() {
        // setup runs create, start and resume; the idle that follows lets posted work finish
        // before the browser is read.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is the tab that loads /route, the path that the map, tab bar and refresh
        // tests navigate from.
        browser = MainActivityTest.browserOf(activity, 0);
        client = shadowOf(browser).getWebViewClient();
        base = activity.getString(R.string.base_url);
    }

    /** Whether the page's browser loads the URL itself. */
    boolean loads(String url) {
        // shouldOverrideUrlLoading returns true when the app handles the URL itself, so the
        // negation means the WebView loads it.
        return !client.shouldOverrideUrlLoading(browser, url);
    }

    static String encoded(String text) {
        // NO_WRAP keeps the Base64 on one line, so no line break ends up inside the URL.
        return Base64.encodeToString(text.getBytes(), Base64.NO_WRAP);
    }

    Intent nextStarted() {
        // Takes the next started intent from the application's queue, so each call consumes one;
        // null means nothing was started since the last call.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    SwipeRefreshLayout refreshLayout() {
        View view = browser;
        // 9001 is SwipeRefreshLayout.ID of the project's subclass, which sets that id in both
        // constructors.
        while (view.getId() != 9001) {
            view = (View) view.getParent();
        }
        return (SwipeRefreshLayout) view;
    }

    // [A4 links]
    @Test
    public void baseUrlLoadsInPlaceAndOtherHostsOpenTheExternalBrowser() {
        assertTrue(loads(base + "/route/details?app=1"));
        // A URL under base loads in the WebView and starts no activity.
        assertNull(nextStarted());

        assertFalse(loads("https://example.org/page"));
        // Any other host is handed off as an ACTION_VIEW intent carrying the same URL.
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.org/page", view.getDataString());
    }

    @Test
    public void shareOpensTheShareSheetWithTheDecodedText() {
        // The decoded text becomes EXTRA_TEXT of an ACTION_SEND wrapped in a chooser.
        assertFalse(loads("share://" + encoded("Train at 18:00")));
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Train at 18:00", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void calendarInsertsEventsWithRfc3339Times() {
        // Fields are separated by '#': begin, end, title, description; each time carries its own
        // offset.
        assertFalse(loads("calendar://" + encoded("2026-12-24T18:00:00+01:00#2026-12-24T19:30:00+01:00#ICE 1#Platform 4")));
        Intent first = nextStarted();
        assertEquals(Intent.ACTION_INSERT, first.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, first.getData());
        // End minus begin is 5,400,000 ms, the 90 minutes from 18:00 to 19:30 in the same +01:00
        // offset.
        assertEquals(1798131600000L, first.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1798137000000L, first.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        assertEquals("ICE 1", first.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("Platform 4", first.getStringExtra(CalendarContract.Events.DESCRIPTION));

        // Times in Z form and a non-ASCII description check UTC parsing and that the text survives
        // encoding and decoding.
        assertFalse(loads("calendar://" + encoded("2027-01-02T08:00:00Z#2027-01-02T09:00:00Z#RE 2#Ü")));
        Intent second = nextStarted();
        assertEquals(1798876800000L, second.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("Ü", second.getStringExtra(CalendarContract.Events.DESCRIPTION));
    }

    @Test
    public void settingsOpenThePermissionRequestOrTheNotificationSettings() {
        assertFalse(loads("settings://location"));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // Consumes any intent the location link started, so the next call reads the notification
        // intent.
        nextStarted();

        assertFalse(loads("settings://notifications"));
        Intent app = nextStarted();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, app.getAction());
        assertEquals(activity.getPackageName(), app.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        assertFalse(loads("settings://notification-channel-incidents"));
        Intent channel = nextStarted();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, channel.getAction());
        // The expected channel id is the part after notification-channel- with 1_ in front of it.
        assertEquals("1_incidents", channel.getStringExtra(Settings.EXTRA_CHANNEL_ID));

        assertFalse(loads("settings://unknown"));
        // An unknown settings target is still overridden but starts nothing.
        assertNull(nextStarted());
    }

    // [A5 map]
    @Test
    public void mapUrlTurnsOnZoomAndScrollingAndOffPullToRefresh() {
        // doUpdateVisitedHistory reaches onUrl directly, so the URL change applies without a page
        // start or finish.
        client.doUpdateVisitedHistory(browser, base + "/map/station?app=1", false);
        assertTrue(browser.getSettings().supportZoom());
        assertTrue(browser.isHorizontalScrollBarEnabled());
        assertFalse(refreshLayout().isEnabled());

        // Leaving the map path must undo all three switches.
        client.doUpdateVisitedHistory(browser, base + "/route?app=1", false);
        assertFalse(browser.getSettings().supportZoom());
        assertFalse(browser.isHorizontalScrollBarEnabled());
        assertTrue(refreshLayout().isEnabled());
    }

    // [A6 tab bar hide]
    @Test
    public void kbUrlHidesTheTabBarThroughRecreationAndAnotherUrlShowsIt() {
        // A page start whose query contains kb=1 hides the tab bar.
        client.onPageStarted(browser, base + "/route/search?app=1&kb=1", null);
        assertEquals(View.GONE, activity.findViewById(com.galdato.serenity4.R.id.tab_bar).getVisibility());

        // recreate destroys the activity and builds a new one, so the hidden state has to be saved
        // and restored across it.
        controller.recreate();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(com.galdato.serenity4.R.id.tab_bar).getVisibility());

        // The old browser and client belong to the destroyed activity, so they are looked up
        // again.
        browser = MainActivityTest.browserOf(activity, 0);
        client = shadowOf(browser).getWebViewClient();
        client.onPageStarted(browser, base + "/route?app=1", null);
        assertEquals(View.VISIBLE, activity.findViewById(com.galdato.serenity4.R.id.tab_bar).getVisibility());
    }

    // [A7 refresh]
    @Test
    public void pullToRefreshReloadsThePage() throws Exception {
        int reloads = shadowOf(browser).getReloadInvocations();
        // mListener is the androidx layout's private refresh listener; it is read by reflection to
        // fire a refresh without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refreshLayout())).onRefresh();
        assertEquals(reloads + 1, shadowOf(browser).getReloadInvocations());

        // Finishing the page stops the spinner through the browser's stopRefreshing.
        client.onPageFinished(browser, base + "/route?app=1");
        assertFalse(refreshLayout().isRefreshing());
    }

    @Test
    public void resumingReloadsOnlyAfterAPauseOfMoreThan15Seconds() {
        int reloads = shadowOf(browser).getReloadInvocations();
        // A pause followed at once by a resume stays under the 15 s, so nothing reloads.
        controller.pause().resume();
        assertEquals(reloads, shadowOf(browser).getReloadInvocations());

        controller.pause();
        // The pause's 15 s have passed.
        Cache.put("cacheTime:isUpToDate", System.currentTimeMillis() - 1);
        controller.resume();
        // The stale resume gives exactly one reload.
        assertEquals(reloads + 1, shadowOf(browser).getReloadInvocations());
    }
}
