/*
 * Runs the main activity's first tab page through three open-and-close rounds of a one-item
 * context menu, checking that each round attaches the overlay, shows the menu and tints the status
 * bar, and that closing undoes all three. The menu is closed by its item, then by back, then by a
 * tap on the overlay. A shared events list collects the listener calls and the item action, so
 * their order can be checked once at the end.
 */
package com.galdato.serenity4.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galdato.RobolectricTest;
import com.galdato.bahn.app.MainActivity;
import com.galdato.serenity4.R;
import com.galdato.serenity4.navigation.tabbar.TabContainer;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ViewContextMenuTest extends RobolectricTest {

    /**
     * Advances the main looper by one second so that posted and delayed work runs; every open and
     * close is followed by this before its asserts.
     */
    void idle() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); }

    // [L28 context menu] opens over a dimmed screen, an item runs its action after closing, back or a tap outside closes it, it opens again
    @Test
    public void menuOpensRunsItsItemAfterClosingAndClosesOnBackOrTapOutside() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Takes the tab at position 0; get() fails the test if no such TabContainer is attached.
        TabContainer tab = (TabContainer) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabContainer && ((TabContainer) f).getTabPosition() == 0).findFirst().get();
        Fragment page = tab.getChildFragmentManager().getFragments().get(0);
        List<String> events = new ArrayList<>();
        ContextMenuHelper helper = ContextMenuHelper.with(page).setListener(new ContextMenuListener() {
            @Override public void onContextMenuOpened() { events.add("opened"); }
            @Override public void onContextMenuClosed() { events.add("closed"); }
        });
        ContextMenu menu = ContextMenu.get();
        menu.addItem(ContextMenuItem.with(R.drawable.edit_black, "Edit", item -> events.add("edit")));
        int dimmed = ContextCompat.getColor(activity, R.color.dimmed_background);
        ContextMenuView menuView = helper.getContextMenuView();
        // Walks up from the menu view to the nearest ContextLayout, which must be an ancestor;
        // whether that overlay has a parent shows whether the menu is attached.
        View overlay = (View) menuView.getParent();
        while (!(overlay instanceof ContextLayout)) overlay = (View) overlay.getParent();

        // Round 0 closes through the item, round 1 through back, round 2 through a tap outside;
        // each later round also proves that the menu opens again.
        for (int round = 0; round < 3; round++) {
            helper.openContextMenu(page.getView(), menu);
            idle();
            assertTrue(helper.isOpen());
            assertNotNull(overlay.getParent());
            assertEquals(View.VISIBLE, menuView.getVisibility());
            assertEquals(dimmed, activity.getWindow().getStatusBarColor());

            if (round == 0) {
                menuView.findViewById(R.id.context_menu_item).performClick();
                // The item's action is deferred: right after the click "edit" is not recorded yet,
                // and it appears only once idle() has let the close run.
                assertFalse(events.contains("edit"));
            } else if (round == 1) {
                activity.onBackPressed();
            } else {
                overlay.performClick();
            }
            idle();
            assertFalse(helper.isOpen());
            assertNull(overlay.getParent());
            // Closing restores the status bar from the dimmed color to the navigation bar
            // background.
            assertEquals(ContextCompat.getColor(activity, R.color.navigation_bar_background), activity.getWindow().getStatusBarColor());
        }
        // "edit" follows the first "closed", so the action ran after closing; rounds 1 and 2 add
        // only an open and a close each.
        assertEquals(List.of("opened", "closed", "edit", "opened", "closed", "opened", "closed"), events);
    }
}
