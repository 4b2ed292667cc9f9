/*
 * Robolectric tests for MainActivity's tab bar and the library back stacks behind it. They cover
 * tab selection and colouring, re-tapping a tab, back navigation through web history, then the
 * start tab, then finishing, state kept across recreation, the log list behind a long press, the
 * label font and ready listeners. Each interaction is followed by an idle of the main looper, so
 * fragment transactions and posted callbacks complete before the assertions read state. The back
 * stack classes are also checked directly, with worked sequences of positions.
 */
package com.galdato.bahn.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.galdato.RobolectricTest;
import com.galdato.bahn.R;
import com.galdato.bahn.app.MainActivity;
import com.galdato.serenity4.app.log.store.LogListFragment;
import com.galdato.serenity4.app.log.store.LogStore;
import com.galdato.serenity4.navigation.back.BackStack;
import com.galdato.serenity4.navigation.tabbar.backstack.FinishAfterStartBackStack;
import com.galdato.serenity4.navigation.tabbar.backstack.ReorderToFrontBackStack;
import com.galdato.serenity4.navigation.tabbar.backstack.TabBarBackStack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TabsBackTest extends RobolectricTest {

    /**
     * Fragment transactions and posted callbacks only run when the paused main looper is idled.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void tap(MainActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        idle();
    }

    static TabBar tabBar(MainActivity activity) {
        // The cast gives access to TabBar's own methods, such as getActiveFragment and
        // whenTabReady.
        return (TabBar) activity.getTabBar();
    }

    static WebView activeBrowser(MainActivity activity) {
        // Looks up R.id.browser inside the active tab fragment's view.
        return tabBar(activity).getActiveFragment().getView().findViewById(R.id.browser);
    }

    // [A2 tabs]
    @Test
    public void tapShowsTabColoursItAndRetapResetsIt() {
        MainActivity activity = start().get();
        tap(activity, R.id.tab_station);
        assertEquals(TabBar.STATION, tabBar(activity).getActivePosition());
        ViewGroup station = activity.findViewById(R.id.tab_station);
        ViewGroup route = activity.findViewById(R.id.tab_route);
        int activeLabel = ContextCompat.getColor(activity, R.color.tab_bar_active_label);
        // The active tab's label takes tab_bar_active_label, while the other tabs keep
        // tab_bar_label.
        assertEquals(activeLabel, ((TextView) station.findViewWithTag("label")).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(activity, R.color.tab_bar_label),
                ((TextView) route.findViewWithTag("label")).getCurrentTextColor());
        // The active tab's icon is tinted through a colour filter.
        assertNotNull(((ImageView) station.findViewWithTag("icon")).getColorFilter());

        WebView browser = activeBrowser(activity);
        String url = shadowOf(browser).getLastLoadedUrl();
        // Re-tapping the active tab scrolls its browser back to the top, from 300 to 0.
        browser.scrollTo(0, 300);
        tap(activity, R.id.tab_station);
        assertEquals(0, browser.getScrollY());
        // After the browser has navigated elsewhere, a further re-tap reloads the tab's start URL,
        // which was captured before scrolling.
        browser.loadUrl("https://elsewhere.invalid/");
        tap(activity, R.id.tab_station);
        assertEquals(url, shadowOf(browser).getLastLoadedUrl());
    }

    // [A3 back]
    @Test
    public void backGoesThroughWebHistoryThenToStartTabThenFinishes() {
        MainActivity activity = start().get();
        // Tab history after these taps: route (the start tab), then station, then journey.
        tap(activity, R.id.tab_station);
        tap(activity, R.id.tab_journey);
        WebView browser = activeBrowser(activity);
        // While the page can go back, back first steps through web history and stays on the tab.
        shadowOf(browser).setCanGoBack(true);

        activity.onBackPressed();
        assertEquals(1, shadowOf(browser).getGoBackInvocations());
        assertEquals(TabBar.JOURNEY, tabBar(activity).getActivePosition());
        shadowOf(browser).setCanGoBack(false);
        activity.onBackPressed();
        // With no web history left, back jumps straight to the start tab ROUTE, skipping station.
        assertEquals(TabBar.ROUTE, tabBar(activity).getActivePosition());
        assertFalse(activity.isFinishing());
        // Back on the start tab finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // [A3 back] the tab bar's state survives recreation
    @Test
    public void recreationKeepsTabAndHistory() {
        ActivityController<MainActivity> controller = start();
        tap(controller.get(), R.id.tab_journey);
        // recreate() destroys and rebuilds the activity, so the controller's new instance has to
        // be fetched again below.
        controller.recreate();
        idle();
        MainActivity activity = controller.get();
        assertEquals(TabBar.JOURNEY, tabBar(activity).getActivePosition());
        // The restored active tab fragment is attached again, not only remembered as a position.
        assertTrue(tabBar(activity).getActiveTab().isAdded());
        // The restored back history still leads to ROUTE rather than finishing.
        activity.onBackPressed();
        assertEquals(TabBar.ROUTE, tabBar(activity).getActivePosition());
        assertFalse(activity.isFinishing());
    }

    // [A15 log list]
    @Test
    public void longPressOnUserOpensLogListThatSharesAnEntry() {
        // The entry is logged before start so it is already in the store when the list is built.
        LogStore.w("TabsBackTest", "log entry shown");
        MainActivity activity = start().get();
        // A long press on the user tab places a LogListFragment in master_frame of that tab's
        // child fragment manager.
        activity.findViewById(R.id.tab_user).performLongClick();
        idle();
        Fragment list = tabBar(activity).getActiveTab().getChildFragmentManager().findFragmentById(com.galdato.serenity4.R.id.master_frame);
        assertTrue(list instanceof LogListFragment);
        androidx.recyclerview.widget.RecyclerView view = (androidx.recyclerview.widget.RecyclerView) list.getView();
        // Robolectric performs no layout pass, so the RecyclerView is measured and laid out by
        // hand. Giving it 200 px per stored entry makes it create a row for every entry.
        view.measure(0, 0);
        // Tall enough for every entry of the run, so the new one is laid out wherever it falls
        view.layout(0, 0, 1000, 200 * LogStore.getItemList().size());
        ViewGroup row = null;
        for (int i = 0; i < view.getChildCount(); i++) {
            ViewGroup child = (ViewGroup) view.getChildAt(i);
            // Other entries from the run come before this one, so the row is found by its message
            // text rather than by position.
            if (((TextView) child.findViewById(R.id.message)).getText().toString().equals("log entry shown"))
                row = child;
        }
        assertNotNull(row);
        // A warning entry is coloured log_warn.
        assertEquals(ContextCompat.getColor(activity, com.galdato.serenity4.R.color.log_warn),
                ((TextView) row.findViewById(R.id.message)).getCurrentTextColor());
        // Clicking a row starts a chooser whose EXTRA_INTENT is the share intent. Its text ends
        // with " | tag: message".
        row.performClick();
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(" | TabsBackTest: log entry shown"));
    }

    // [A17 bold text]
    @Test
    public void tabLabelsShowTheMediumFont() {
        MainActivity activity = start().get();
        Typeface medium = ResourcesCompat.getFont(activity, R.font.medium);
        assertNotNull(medium);
        TextView label = ((ViewGroup) activity.findViewById(R.id.tab_route)).findViewWithTag("label");
        // assertSame requires the very same Typeface instance that ResourcesCompat returned, not
        // just an equal font.
        assertSame(medium, label.getTypeface());
    }

    @Test
    public void readyListenersQueuedBeforeTheTabsExistRunWhenTheirTabIsReady() {
        // Only create and start are run, so the lifecycle stops before postCreate and resume,
        // while the tabs do not yet exist.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start();
        TabBar tabBar = tabBar(controller.get());
        int[] calls = new int[2];
        // One listener is given a position, the USER tab, and the other uses the overload without
        // a position. Each listener counts its calls in its own slot.
        tabBar.whenTabReady(TabBar.USER, () -> calls[0]++);
        tabBar.whenTabReady(() -> calls[1]++);
        // No listener runs while the tabs are missing.
        assertEquals(0, calls[0] + calls[1]);
        // Finishing the lifecycle and idling must run each queued listener exactly once.
        controller.postCreate(null).resume().visible();
        idle();
        assertEquals(1, calls[0]);
        assertEquals(1, calls[1]);
    }

    @Test
    public void backStacksKeepTheirHistoryRules() {
        // Worked sequence: start 0, then add 1, 2 and 1 again. The repeated 1 moves to the top
        // instead of appearing twice, leaving 0, 2, 1. Each pop drops the top and returns the new
        // top: first 2, then 0, and the start entry cannot be popped.
        TabBarBackStack reorder = new ReorderToFrontBackStack();
        reorder.setStartPosition(0);
        reorder.add(1);
        reorder.add(2);
        reorder.add(1);
        // Changing the start position after entries exist does not change the pops; they still end
        // at 0.
        reorder.setStartPosition(3);
        assertEquals(2, reorder.pop());
        assertEquals(0, reorder.pop());
        assertFalse(reorder.canPop());

        // Adding the start position 0 while on it leaves nothing to pop. After 1 and 2 are added,
        // a single pop returns the start 0 directly, skipping 1.
        TabBarBackStack finish = new FinishAfterStartBackStack();
        finish.setStartPosition(0);
        finish.add(0);
        assertFalse(finish.canPop());
        finish.add(1);
        finish.add(2);
        assertEquals(0, finish.pop());
        assertFalse(finish.canPop());
    }

    @Test
    public void backStackRemovesByReferent() {
        BackStack stack = new BackStack();
        // Lambdas do not override equals, so remove can match only this same instance.
        BackStack.Item first = () -> true;
        BackStack.Item second = () -> false;
        stack.add(first);
        stack.add(second);
        // Removing second leaves first as the only item. One popBackStack succeeds, and the next
        // returns false.
        assertTrue(stack.remove(second));
        assertTrue(stack.popBackStack());
        assertFalse(stack.popBackStack());
    }
}
