/*
 * Runs the navigation helpers inside MainActivity with its tab bar: Navigator's add, replace, pop
 * and dialog checks, BrowserManager's intents for an external browser and a custom tab, back-press
 * handling through BackPressObserver and BackStack, and the tab bar badge. The fragment and
 * back-press steps here idle the main looper after acting, because their effects are posted and
 * only appear once the looper has run. start builds the activity and idles once, so the tab bar is
 * ready before a test begins.
 */
package com.galdato.serenity4.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Browser;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galdato.RobolectricTest;
import com.galdato.bahn.app.MainActivity;
import com.galdato.serenity4.R;
import com.galdato.serenity4.navigation.back.BackStack;
import com.galdato.serenity4.navigation.tabbar.TabBarBadge;
import com.galdato.serenity4.navigation.tabbar.backstack.BackPressObserver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NavLibraryTest extends RobolectricTest {

    /**
     * Runs all pending main-looper tasks, which includes committing posted fragment transactions.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Takes one back press, then lets the next ones through. */
    public static class BackFragment extends Fragment {
        /**
         * Counts every back press the observer receives, whether it was consumed or not.
         */
        int backs;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(getContext());
        }

        @Override
        public void onViewCreated(View view, Bundle state) {
            // The return value decides whether the press is consumed: it is true only when backs
            // becomes 1, and false from the second press on.
            BackPressObserver.with(this, () -> ++backs == 1);
        }
    }

    // [L1 navigator]
    @Test
    public void navigatorAddsThenReplacesInTheActiveTabAndPops() {
        MainActivity activity = start();
        FragmentManager fragmentManager = Navigator.get().getFragmentManager(activity);
        // In MainActivity the navigator works on the child fragment manager of the active tab.
        assertSame(activity.getTabBar().getActiveTab().getChildFragmentManager(), fragmentManager);
        Fragment first = new Fragment(), second = new Fragment();

        Navigator.get().animateAdd(fragmentManager, first);
        idle();
        Navigator.get().animateReplace(fragmentManager, second);
        idle();
        assertSame(second, fragmentManager.findFragmentById(R.id.master_frame));
        // After the replace, only second sits in master_frame, and first is removed.
        assertFalse(first.isAdded());

        assertTrue(fragmentManager.popBackStackImmediate());
        assertSame(first, fragmentManager.findFragmentById(R.id.master_frame));
        // One entry remains after a single pop, so both the add and the replace went onto the back
        // stack.
        assertEquals(1, fragmentManager.getBackStackEntryCount());
    }

    @Test
    public void isDialogOpenOnlyForAShowingDialog() {
        MainActivity activity = start();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        DialogFragment dialog = new DialogFragment();
        dialog.show(fragmentManager, "dialog");
        idle();
        assertTrue(Navigator.get().isDialogOpen(fragmentManager, "dialog"));

        dialog.dismiss();
        idle();
        // Once the dialog is dismissed, its tag no longer counts as open.
        assertFalse(Navigator.get().isDialogOpen(fragmentManager, "dialog"));
        // A fragment that is no dialog, and an unknown tag
        fragmentManager.beginTransaction().add(new Fragment(), "plain").commitNow();
        // A fragment under the tag that is not a dialog, and a tag with no fragment, both give
        // false.
        assertFalse(Navigator.get().isDialogOpen(fragmentManager, "plain"));
        assertFalse(Navigator.get().isDialogOpen(fragmentManager, "unknown"));
    }

    // [L2 browser]
    @Test
    public void openBrowserStartsAViewIntentWithTheReferer() {
        MainActivity activity = start();
        BrowserManager.get().openBrowser(activity, "https://example.org/a", "https://example.org/");

        // Robolectric records the started intent instead of opening a browser.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://example.org/a", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The referer travels as a Referer entry in the Browser.EXTRA_HEADERS bundle, not as a
        // plain extra.
        assertEquals("https://example.org/", intent.getBundleExtra(Browser.EXTRA_HEADERS).getString("Referer"));
    }

    @Test
    public void customTabFromAnApplicationContextCarriesItsExtras() {
        android.app.Application application = RuntimeEnvironment.getApplication();
        // It is started from an application context, not an activity, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK, which the flag check below confirms.
        BrowserManager.get().openChromeCustomTab(application, "https://example.org/b", R.color.galdato_dark);

        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals("https://example.org/b", intent.getDataString());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The extra holds the resolved color value, not the resource id.
        assertEquals(ContextCompat.getColor(application, R.color.galdato_dark),
                intent.getIntExtra(CustomTabsIntent.EXTRA_TOOLBAR_COLOR, 0));
        assertEquals(CustomTabsIntent.SHOW_PAGE_TITLE, intent.getIntExtra(CustomTabsIntent.EXTRA_TITLE_VISIBILITY_STATE, -1));
        assertEquals(CustomTabsIntent.SHARE_STATE_ON, intent.getIntExtra(CustomTabsIntent.EXTRA_SHARE_STATE, -1));
        // The default is true, so this passes only if the extra is present and false.
        assertFalse(intent.getBooleanExtra(CustomTabsIntent.EXTRA_ENABLE_URLBAR_HIDING, true));
    }

    // [L3 back stacks]
    @Test
    public void backPressObserverConsumesOneBackThenLetsItThrough() {
        MainActivity activity = start();
        int[] told = {0};
        // This activity-level listener is told of both presses, including the one the fragment
        // consumes.
        activity.getBackPressedListenerList().add(() -> told[0]++);
        FragmentManager fragmentManager = Navigator.get().getFragmentManager(activity);
        BackFragment fragment = new BackFragment();
        Navigator.get().add(fragmentManager, fragment);
        idle();

        // The fragment's observer consumes the first press, so the fragment stays added.
        activity.onBackPressed();
        idle();
        assertEquals(1, fragment.backs);
        assertTrue(fragment.isAdded());

        // The second press is passed on and pops the fragment.
        activity.onBackPressed();
        idle();
        assertEquals(2, fragment.backs);
        assertFalse(fragment.isAdded());
        assertEquals(2, told[0]);
    }

    @Test
    public void backStackRemovesByItemAndPopsTheNewest() {
        BackStack backStack = new BackStack();
        BackStack.Item older = () -> true, newer = () -> false;
        backStack.add(older);
        backStack.add(newer);

        // remove finds the item by identity and returns true, so its false result never reaches
        // popBackStack.
        assertTrue(backStack.remove(newer));
        assertEquals(1, backStack.size());
        // Only older is left: one pop returns true, and the next returns false.
        assertTrue(backStack.popBackStack());
        assertFalse(backStack.popBackStack());
    }

    // [L5 badge]
    @Test
    public void badgeShowsCountsAndHidesOnZero() {
        TabBarBadge badge = new TabBarBadge(start());
        android.widget.TextView value = badge.findViewById(R.id.value);

        badge.setValue(5);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", value.getText().toString());
        badge.setValue(100);
        // A count of 100 is shown as "..." instead of its digits.
        assertEquals("...", value.getText().toString());
        badge.setValue(0);
        // Zero hides the badge with GONE instead of showing "0".
        assertEquals(View.GONE, badge.getVisibility());
    }
}
