/*
 * Tests chip navigation: ChipPagerController finds a chip strip, a ViewPager2 and a chip overlay
 * by id in its host's view and keeps them in step. ChipHostFragment builds that tree by hand and
 * gives the controller five chips, one hidden and one disabled, leaving three shown, each backed
 * by a ResetPage. The tests check three things: a pager swipe updates the strip's selection and
 * the position is kept for a new host; the overlay opens on a long press or the menu icon and
 * closes on back; and resetLayout works in three successive steps.
 */
package com.galdato.serenity4.navigation.chip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.galdato.RobolectricTest;
import com.galdato.bahn.app.MainActivity;
import com.galdato.serenity4.R;
import com.galdato.serenity4.app.layout.ResettableLayout;
import com.galdato.serenity4.navigation.Navigator;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NavChipsTest extends RobolectricTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A page that counts its resets. */
    public static class ResetPage extends Fragment implements ResettableLayout {
        /**
         * Static, so one count covers all page instances; the reset test clears it before use.
         */
        static int resets;

        @Override
        public boolean resetLayout() {
            // Returning true reports the reset as handled.
            resets++;
            return true;
        }
    }

    /** A screen with the chip strip, the pager and the overlay, and a list of three shown chips. */
    public static class ChipHostFragment extends Fragment {
        ChipPagerController controller;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            FrameLayout root = new FrameLayout(getContext());
            LinearLayout column = new LinearLayout(getContext());
            column.setOrientation(LinearLayout.VERTICAL);
            ChipNavigationView chips = new ChipNavigationView(getContext());
            // The controller looks its views up by these ids, so they must be set before
            // onViewCreated creates it.
            chips.setId(R.id.chip_navigation);
            ViewPager2 pager = new ViewPager2(getContext());
            pager.setId(R.id.view_pager);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the strip takes its own height and the
            // pager fills the rest.
            column.addView(chips, -1, -2);
            column.addView(pager, -1, -1);
            ChipNavigationOverlay overlay = new ChipNavigationOverlay(getContext());
            overlay.setId(R.id.chip_navigation_overlay);
            root.addView(column, -1, -1);
            // Added after the column, so the overlay draws over both the strip and the pager.
            root.addView(overlay, -1, -1);
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle state) {
            controller = new ChipPagerController(this);
            controller.enableOverlay();
            if (getParentFragment() != null) {
                // Closing the overlay with back is enabled only for a nested host, as when
                // Navigator adds it to a tab in MainActivity; host() attaches it straight to the
                // activity.
                controller.enableOverlayBackPress();
            }
            ChipList list = new ChipList("test");
            for (String tag : new String[] {"a", "b", "c"}) {
                list.add(new ChipItem(tag, tag, null));
            }
            // The hidden and disabled chips get neither a page nor a chip in the strip, which is
            // why the counts below are 3.
            list.add(new ChipItem("hidden", "hidden", null).setVisible(false));
            list.add(new ChipItem("off", "off", null).setEnabled(false));
            controller.setChipList(list, chipItem -> new ResetPage());
            // With the position kept, a later controller for the same list starts on the last
            // selected page, as the first test checks with a new host.
            controller.setKeepPosition(true);
        }
    }

    /**
     * Each call builds a new activity and host. commitNow runs onViewCreated, and idle lets the
     * pager settle.
     */
    static ChipHostFragment host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChipHostFragment host = new ChipHostFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, host).commitNow();
        idle();
        return host;
    }

    // [L4 chips]
    @Test
    public void threeChipsSwipeSelectsAndPositionIsKept() {
        ChipPagerController controller = host().controller;
        ChipNavigationView strip = controller.getChipNavigationView();
        assertEquals(3, controller.getPagerAdapter().getItemCount());
        assertEquals(3, strip.chipGroup.getChildCount());
        assertEquals(View.VISIBLE, strip.getVisibility());
        assertTrue(strip.getChip(0).isSelected());

        // The pager is moved directly, not through a chip, so the strip must follow the pager's
        // page change.
        controller.getViewPager().setCurrentItem(2);
        idle();
        assertEquals(2, strip.getSelectedPosition());
        assertTrue(strip.getChip(2).isSelected());
        assertFalse(strip.getChip(0).isSelected());
        // The selected chip's background takes chip_background_selected, and the other chips keep
        // chip_background.
        for (int i : new int[] {0, 2})
            assertEquals(strip.getContext().getColor(i == 2 ? R.color.chip_background_selected : R.color.chip_background),
                    ((GradientDrawable) strip.getChip(i).backgroundView.getBackground()).getColor().getDefaultColor());

        // A new activity, host and controller start on page 2, "c", so the kept position does not
        // depend on the first controller.
        ChipPagerController recreated = host().controller;
        assertEquals(2, recreated.getViewPager().getCurrentItem());
        assertEquals("c", recreated.getCurrentItem());
        assertTrue(recreated.getChipNavigationView().getChip(2).isSelected());
    }

    @Test
    public void overlayOpensOnLongPressOrMenuIconAndClosesOnBack() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ChipHostFragment host = new ChipHostFragment();
        Navigator.get().add(Navigator.get().getFragmentManager(activity), host);
        idle();
        ChipNavigationOverlay overlay = host.controller.getChipNavigationOverlay();
        assertFalse(overlay.isVisible());
        assertEquals(3, overlay.chipGroup.getChildCount());

        // A long press on any shown chip opens the overlay.
        host.controller.getChipNavigationView().getChip(1).performLongClick();
        assertTrue(overlay.isVisible());
        // Back closes the overlay and is consumed there, so the host fragment stays added.
        activity.onBackPressed();
        idle();
        assertFalse(overlay.isVisible());
        assertTrue(host.isAdded());

        host.controller.setMenuIconEnabled(true);
        // The menu icon is looked up in the host's view by id once enabled, and disabling it hides
        // it with GONE.
        View menuIcon = host.getView().findViewById(R.id.menu_icon);
        menuIcon.performClick();
        assertTrue(overlay.isVisible());
        host.controller.setMenuIconEnabled(false);
        assertEquals(View.GONE, menuIcon.getVisibility());
    }

    @Test
    public void resetLayoutClosesOverlayThenGoesToFirstPageThenResetsIt() {
        // Cleared because the static counter outlives earlier tests in the same JVM.
        ResetPage.resets = 0;
        ChipPagerController controller = host().controller;
        controller.getViewPager().setCurrentItem(1);
        idle();
        controller.getChipNavigationView().showOverlay();

        // The first reset only closes the overlay and stays on page 1.
        assertTrue(controller.resetLayout());
        assertFalse(controller.getChipNavigationOverlay().isVisible());
        assertEquals(1, controller.getViewPager().getCurrentItem());
        // The second reset moves the pager to page 0, and idle lets it settle; no page has been
        // reset yet.
        assertTrue(controller.resetLayout());
        idle();
        assertEquals(0, controller.getViewPager().getCurrentItem());
        assertEquals(0, ResetPage.resets);
        // The third reset, already on the first page, hands the reset to that page.
        assertTrue(controller.resetLayout());
        assertEquals(1, ResetPage.resets);
    }
}
