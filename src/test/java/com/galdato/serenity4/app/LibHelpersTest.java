/*
 * Exercises assorted app helpers on Robolectric activities: theme modes and system bar icon flags,
 * fragment results, bottom sheet sizing and bus subscription, permission requests with an
 * explanation dialog, delayed and main-thread tasks, the stopwatch log entry and the toolbar
 * title. Timed behaviour is driven by advancing the paused main looper's virtual clock; only the
 * stopwatch test sleeps in real time. ThemeManager's static defaults and the global night mode
 * outlive a test, so they are captured when each test instance is built and put back in the @After
 * hook, which keeps the tests independent of their running order.
 */
package com.galdato.serenity4.app;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentResultListener;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.app.fragment.ResultNotifier;
import com.galdato.serenity4.app.fragment.SerenityBottomSheetFragment;
import com.galdato.serenity4.app.log.store.LogStore;
import com.galdato.serenity4.app.permission.PermissionManager;
import com.galdato.serenity4.app.timing.Delayer;
import com.galdato.serenity4.app.timing.Stopwatch;
import com.galdato.serenity4.app.toolbar.Toolbar;
import com.galdato.serenity4.event.EventSystem;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LibHelpersTest extends RobolectricTest {

    /**
     * Ordered record of callbacks; tests compare it with one expected list, which checks both
     * which tasks ran and in what order.
     */
    List<Object> calls = new ArrayList<>();
    /**
     * JUnit builds a new instance per test, so these three fields hold the values from before that
     * test changed anything.
     */
    final int defaultMode = ThemeManager.defaultMode;
    final int defaultModeWithSystem = ThemeManager.defaultModeWithSystem;
    final int nightMode = AppCompatDelegate.getDefaultNightMode();

    @After
    public void restoreThemeDefaults() {
        // Resetting the statics here keeps a saved or forced mode from one test from leaking into
        // the next.
        ThemeManager.defaultMode = defaultMode;
        ThemeManager.defaultModeWithSystem = defaultModeWithSystem;
        AppCompatDelegate.setDefaultNightMode(nightMode);
    }

    static AppCompatActivity host() {
        // setup() drives the activity through create, start and resume, so it is visible and
        // resumed when returned.
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    static void idleFor(long milliseconds) {
        // Runs every main-looper task falling due within the given window of virtual time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    static int systemUi(AppCompatActivity activity) {
        // The light-bar bits live in the decor view's system UI visibility word, so tests mask
        // single bits out of it.
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    /**
     * Registers with ResultNotifier in onCreate, so it must be added to a fragment manager before
     * anything notifies; the unwrapped value is kept in result.
     */
    public static class Receiver extends Fragment implements FragmentResultListener {
        Object result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            ResultNotifier.register(this);
        }

        @Override
        public void onFragmentResult(String requestKey, Bundle result) {
            // The bundle is read back through ResultNotifier.getResult rather than by a key, so
            // the test depends only on notify and getResult agreeing.
            this.result = ResultNotifier.getResult(result);
        }
    }

    /**
     * Empty event type; only its delivery is counted.
     */
    public static class Ping {
    }

    public static class Sheet extends SerenityBottomSheetFragment {
        /**
         * Incremented once per delivered Ping, so the final count shows how long the sheet stayed
         * subscribed to the main bus.
         */
        int pings;

        @Subscribe
        public void onPing(Ping ping) {
            pings++;
        }
    }

    // [L13 theme] a saved dark mode becomes the default night mode; bar icons restored
    @Test
    public void themeManagerAppliesSavedDarkAndRestoresBarIcons() {
        AppCompatActivity activity = host();
        // DARK is saved through one manager and read through a new one, so initTheme must take it
        // from stored state rather than from instance fields.
        ThemeManager.with(activity).saveTheme(ThemeManager.DARK);
        ThemeManager theme = ThemeManager.with(activity);
        theme.initTheme();
        assertEquals(ThemeManager.DARK, AppCompatDelegate.getDefaultNightMode());
        assertTrue(theme.isDarkThemeActive());

        // Setting dark icons and then restoring must leave the light status bar bit cleared and
        // the light navigation bar bit set; each bit is masked on its own so other flags in the
        // word do not matter.
        theme.setDarkSystemBarIcons(activity);
        theme.restoreSystemBarIcons(activity);
        assertEquals(0, systemUi(activity) & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, systemUi(activity) & View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }

    // Rules of the saved mode: nothing saved and DEFAULT both follow the system on API 29+
    @Test
    public void unsavedAndDefaultThemeFollowTheSystem() {
        ThemeManager theme = ThemeManager.with(host());
        // With nothing saved yet, the mode handed to initTheme is what getSavedTheme then reports.
        theme.initTheme(ThemeManager.DARK);
        assertEquals(ThemeManager.DARK, theme.getSavedTheme());
        // Saving DEFAULT afterwards must still leave DARK reported, so DEFAULT is not stored like
        // an ordinary mode.
        theme.saveTheme(ThemeManager.DEFAULT);
        assertEquals(ThemeManager.DARK, theme.getSavedTheme());
    }

    // [L15 results] a result passed from one fragment to another
    @Test
    public void resultNotifierPassesResultBetweenFragments() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Receiver receiver = new Receiver();
        Fragment sender = new Fragment();
        // commitNow adds both fragments at once, so the receiver's registration in onCreate has
        // run before notify is called.
        activity.getSupportFragmentManager().beginTransaction().add(receiver, "receiver").add(sender, "sender").commitNow();

        ResultNotifier.notify(sender, "Berlin Hbf");
        // No looper idle comes between notify and this check, so delivery must happen within the
        // notify call itself.
        assertEquals("Berlin Hbf", receiver.result);
    }

    // [L16 bottom sheet] peek height at 64 % of the screen, on the main bus only while resumed
    @Test
    public void bottomSheetSetsPeekHeightAndListensWhileResumed() {
        AppCompatActivity activity = host();
        Sheet sheet = new Sheet();
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        // Idling lets the show transaction and dialog creation run, leaving the sheet resumed
        // before sizes are read.
        shadowOf(Looper.getMainLooper()).idle();

        int height = activity.getResources().getDisplayMetrics().heightPixels;
        // Peek height is screen height times 0.64, truncated to int; for example, an 800 px screen
        // gives 512.
        assertEquals((int) (height * 0.64f), ((BottomSheetDialog) sheet.getDialog()).getBehavior().getPeekHeight());
        EventSystem.getMainBus().post(new Ping());
        sheet.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // After dismiss and idle the sheet is no longer resumed, so this second Ping must not be
        // counted and the total stays 1.
        EventSystem.getMainBus().post(new Ping());
        assertEquals(1, sheet.pings);
    }

    // [L18 permissions] a permission requested with its explanation, then granted
    @Test
    public void permissionRequestedAfterItsExplanation() {
        AppCompatActivity activity = host();
        // Forcing the rationale flag makes the manager show its explanation dialog before any
        // system request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(ACCESS_FINE_LOCATION, true);
        PermissionManager manager = new PermissionManager(activity);
        assertFalse(manager.hasPermission(activity, ACCESS_FINE_LOCATION));

        manager.requestPermission(activity, ACCESS_FINE_LOCATION, "Finds stations near you");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Finds stations near you", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While the explanation is on screen no permission has been requested; the request follows
        // only the positive button.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionManager.DEFAULT_PERMISSION_REQUEST, request.requestCode);
        assertArrayEquals(new String[] {ACCESS_FINE_LOCATION}, request.requestedPermissions);
        // Granting through the shadow application turns hasPermission true, so hasPermission reads
        // the current grant state rather than a stored answer.
        shadowOf(activity.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        assertTrue(manager.hasPermission(activity, ACCESS_FINE_LOCATION));
    }

    // Rules of permissions: no rationale asks at once; a result counts only when granted at its index
    @Test
    public void permissionWithoutRationaleIsRequestedAtOnceAndResultsMatchByIndex() {
        AppCompatActivity activity = host();
        PermissionManager manager = new PermissionManager(activity);
        // With no rationale flag set, the permission is requested at once and no dialog is built,
        // so the explanation text is never shown.
        manager.requestPermission(activity, ACCESS_COARSE_LOCATION, "unused");
        assertNull(ShadowDialog.getLatestDialog());
        assertArrayEquals(new String[] {ACCESS_COARSE_LOCATION}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        String[] asked = {ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION};
        // Results are matched by the permission's index in the asked array: fine location sits at
        // index 1, which is GRANTED, so true; coarse at index 0 is DENIED, so false.
        assertTrue(manager.checkPermissionsResult(ACCESS_FINE_LOCATION, asked, new int[] {PERMISSION_DENIED, PERMISSION_GRANTED}));
        assertFalse(manager.checkPermissionsResult(ACCESS_COARSE_LOCATION, asked, new int[] {PERMISSION_DENIED, PERMISSION_GRANTED}));
        // A grant array shorter than the asked one leaves index 1 without an entry, so fine
        // location counts as not granted.
        assertFalse(manager.checkPermissionsResult(ACCESS_FINE_LOCATION, asked, new int[] {PERMISSION_GRANTED}));
    }

    // [L19 timing] delays run while the owner is started and are skipped once it is stopped; main-thread posts run
    @Test
    public void delayerSkippedWhenItsOwnerIsStopped() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The 100 ms task falls due while the activity is still started and runs; the 300 ms one
        // is due after the stop.
        Application.runDelayed(controller.get(), () -> calls.add("started"), 100);
        Application.runDelayed(controller.get(), () -> calls.add("stopped"), 300);
        idleFor(200);
        // Stopping at 200 ms and then idling to 400 ms passes the 300 ms deadline, yet the task
        // bound to the stopped owner adds nothing.
        controller.pause().stop();
        idleFor(200);
        // The return value of runOnMainThread must be true, and its task has run once the looper
        // is idled.
        assertTrue(Application.runOnMainThread(() -> calls.add("main")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("started", "main"), calls);
    }

    // Rules of the Delayer: one pending task each, a new one replaces it, cancel drops it
    @Test
    public void delayerKeepsOnlyItsLatestTaskAndCancelDropsIt() {
        // runDelayed returns the same Delayer, so the chained call replaces the first pending task
        // and only "second" is due at 100 ms.
        new Delayer().runDelayed(() -> calls.add("first"), 100).runDelayed(() -> calls.add("second"), 100);
        // Application.runDelayed without an owner hands back a cancellable task; cancelling it
        // before 100 ms means it never runs.
        Application.runDelayed(() -> calls.add("cancelled"), 100).cancel();
        idleFor(200);
        assertEquals(Arrays.asList("second"), calls);
    }

    // [L19 timing] the stopwatch counts whole seconds until stopped and logs them
    @Test
    public void stopwatchCountsWholeSecondsAndLogs() throws InterruptedException {
        Stopwatch stopwatch = Stopwatch.get().start();
        // Real sleeps are used here because the looper clock is not advanced; 1100 ms counts as 1
        // whole second, with the fraction dropped.
        Thread.sleep(1100);
        stopwatch.stop();
        // Sleeping after stop would take the reading to 2 if the stopwatch were still counting, so
        // this proves the time is frozen at stop.
        Thread.sleep(1000);
        assertEquals(1, stopwatch.getTime());
        stopwatch.log("Load");
        // The log entry reads "name: N seconds" and is checked as the newest item in LogStore.
        assertEquals("Load: 1 seconds", LogStore.getItemList().get(LogStore.getItemList().size() - 1).getMessage());
    }

    // [L20 toolbar] the title is centred, as the toolbar's resource sets it
    @Test
    public void toolbarCentresItsTitle() {
        Toolbar toolbar = new Toolbar(host());
        toolbar.setTitle("Departures");

        // After setTitle the title view is the toolbar's first child, and its layout gravity is
        // CENTER.
        TextView title = (TextView) toolbar.getChildAt(0);
        assertEquals(Gravity.CENTER, ((Toolbar.LayoutParams) title.getLayoutParams()).gravity);
    }
}
