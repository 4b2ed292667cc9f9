/*
 * Checks how the app sends the device location to the web page, using a shadow that records the
 * URLs WebViews load. Each test grants permissions and sets provider state on Robolectric's
 * LocationManager shadow before starting the activity, since the location is read when the
 * activity resumes. The assertions compare the recorded /location/ URLs. A last known location is
 * sent at once; without one, the app sends the location that arrives as a live update. The
 * settings link asks for fine permission when it is missing and shows a confirmation dialog when
 * it is granted.
 */
package com.galdato.bahn.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.widget.TextView;

import com.galdato.RobolectricTest;
import com.galdato.bahn.R;
import com.galdato.bahn.app.MainActivity;
import com.galdato.bahn.app.WebFragment;
import com.galdato.bahn.messaging.ShadowRecordingWebView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Installs the recording WebView shadow for every test in this class.
 */
@Config(shadows = ShadowRecordingWebView.class)
public class LocationJobsTest extends RobolectricTest {
    Context context;
    String base;
    android.location.LocationManager platform;

    @Before
    public void setUp() {
        // The record is static, so it is cleared before each test to keep URLs of earlier tests
        // out.
        ShadowRecordingWebView.LOADED.clear();
        context = RuntimeEnvironment.getApplication();
        base = context.getString(R.string.base_url);
        platform = context.getSystemService(android.location.LocationManager.class);
    }

    static Location location(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Location's time is 0 unless set, so it is set to now.
        location.setTime(System.currentTimeMillis());
        return location;
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void openSettingsLink(MainActivity activity) {
        ((WebFragment) activity.getTabBar().getActiveFragment()).onUrlRequest("settings://location");
        shadowOf(Looper.getMainLooper()).idle();
    }

    // [A13 location]
    @Test
    public void grantedLocationIsSentOnResume() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(platform).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
        // 52.5 and 13.4 must appear in the URL as longitude=13.4 followed by latitude=52.5, with
        // fine=1 since both permissions are granted.
        shadowOf(platform).setLastKnownLocation(android.location.LocationManager.GPS_PROVIDER, location(android.location.LocationManager.GPS_PROVIDER, 52.5, 13.4));

        start();

        assertEquals(List.of(base + "/location/set?app=1&longitude=13.4&latitude=52.5&fine=1"),
                ShadowRecordingWebView.loadedStartingWith(base + "/location/"));
    }

    @Test
    public void withoutLastLocationTheCurrentCoarseOneIsSent() {
        // Only coarse permission and the network provider, with no last known location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(platform).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);

        start();
        // Nothing is sent at start, because there is no last known location.
        assertTrue(ShadowRecordingWebView.loadedStartingWith(base + "/location/").isEmpty());
        // The simulated location arrives as a live update; idling delivers it.
        shadowOf(platform).simulateLocation(location(android.location.LocationManager.NETWORK_PROVIDER, 48.1, 11.5));
        shadowOf(Looper.getMainLooper()).idle();

        // fine=0 is expected, since only coarse permission is granted.
        assertEquals(List.of(base + "/location/set?app=1&longitude=11.5&latitude=48.1&fine=0"),
                ShadowRecordingWebView.loadedStartingWith(base + "/location/"));
    }

    @Test
    public void settingsLinkAsksWithoutPermissionAndConfirmsWithIt() {
        MainActivity activity = start();
        assertTrue(ShadowRecordingWebView.loadedStartingWith(base + "/location/").isEmpty());
        openSettingsLink(activity);
        // Without the permission, the link asks for ACCESS_FINE_LOCATION.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The same link, now with the permission granted, shows a dialog instead of a request.
        openSettingsLink(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.location_permission_given), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
