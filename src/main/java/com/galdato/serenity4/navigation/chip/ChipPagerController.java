/*
 * Ties a fragment's ChipNavigationView to its ViewPager2 so chips and pages share one filtered
 * ChipList and stay in step. setChipList keeps only visible, enabled items, builds the chip row
 * and creates or updates the page adapter. A page-change callback selects the matching chip,
 * optionally saves the position in Cache, and posts a ChipNavigationEvent once a page settles. The
 * constructor reads the fragment's view, so it must run after that view exists; the fragment
 * itself is held weakly.
 */
package com.galdato.serenity4.navigation.chip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.layout.LayoutResetter;
import com.galdato.serenity4.app.layout.ResettableLayout;
import com.galdato.serenity4.cache.Cache;
import com.galdato.serenity4.event.EventSystem;
import com.galdato.serenity4.navigation.tabbar.backstack.BackPressObserver;

import icepick.State;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class ChipPagerController implements ResettableLayout {
    public static final int OFFSCREEN_PAGE_LIMIT = -1;
    ChipList chipList;
    @State
    boolean isScrollingEnabled = true, keepPosition, showSingleTab;
    ViewPager2.OnPageChangeCallback pageChangeCallback;
    ChipPagerAdapter pagerAdapter;
    WeakReference<Fragment> fragment;
    ChipNavigationView chipNavigationView;
    ViewPager2 viewPager;

    public void enableOverlay() {
        // Needs the fragment alive with its view inflated and an overlay in that layout.
        ChipNavigationOverlay overlay = fragment.get().getView().findViewById(R.id.chip_navigation_overlay);
        enableOverlay(overlay);
    }

    public void enableOverlay(ChipNavigationOverlay overlay) {
        chipNavigationView.enableOverlay(overlay);
    }

    public ChipPagerController(Fragment fragment) {
        this.fragment = new WeakReference<>(fragment);
        View rootView = fragment.getView();
        chipNavigationView = rootView.findViewById(R.id.chip_navigation);
        viewPager = rootView.findViewById(R.id.view_pager);
        // Registered once here; the chip row is never driven back into the pager by this class.
        registerPageChangeCallback();
    }

    public void enableOverlayBackPress() {
        // Back presses reach onBackPressed, which consumes them only while the overlay is open.
        BackPressObserver.with(fragment.get(), this::onBackPressed);
    }

    public Fragment getActiveFragment() {
        Fragment parentFragment = fragment.get();
        if (parentFragment == null) {
            return null;
        }
        // Returns the first visible child fragment; null if the host is gone or none is visible.
        for (Fragment childFragment : parentFragment.getChildFragmentManager().getFragments()) {
            if (childFragment.isVisible()) {
                return childFragment;
            }
        }
        return null;
    }

    public ChipList getChipList() {
        return chipList;
    }

    public ChipNavigationOverlay getChipNavigationOverlay() {
        return chipNavigationView.getChipNavigationOverlay();
    }

    public ChipNavigationView getChipNavigationView() {
        return chipNavigationView;
    }

    public Context getContext() {
        return fragment.get().getContext();
    }

    public Object getCurrentItem() {
        // Pager index and list index match because adapter and chip row share the same filtered
        // list.
        return chipList.get(viewPager.getCurrentItem()).getTag();
    }

    public Object getItem(int position) {
        return chipList.get(position).getTag();
    }

    public FragmentStateAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    public ViewPager2 getViewPager() {
        return viewPager;
    }

    public boolean isScrollingEnabled() {
        return isScrollingEnabled;
    }

    public boolean isSortable() {
        return chipNavigationView.isSortable();
    }

    protected boolean onBackPressed() {
        ChipNavigationOverlay navigationOverlay = getChipNavigationOverlay();
        // Returning false lets the back press go on to other handlers.
        if (navigationOverlay == null || !navigationOverlay.isVisible()) {
            return false;
        }
        navigationOverlay.hide();
        return true;
    }

    protected void registerPageChangeCallback() {
        if (pageChangeCallback == null) {
            pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
                // position is the last selected page and lastEventPosition the last page an event
                // was posted for; -1 means none yet.
                int position = -1, lastEventPosition = -1;

                // Example: selecting page 2 sets position to 2; frames with a nonzero offset are
                // ignored, the first onPageScrolled(2, 0f) posts, and later settled frames at 2 do
                // not.
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // Posts one event once the selected page has settled
                    if (lastEventPosition != this.position && position == this.position && positionOffset == 0.0f) {
                        lastEventPosition = position;
                        // The event carries the host fragment's hashCode, or 0 once it is
                        // collected.
                        EventSystem.getMainBus().post(new ChipNavigationEvent(fragment.get() != null ? fragment.get().hashCode() : 0));
                    }
                }

                public void onPageSelected(int position) {
                    // Repeated callbacks for the same page change nothing.
                    if (this.position != position) {
                        this.position = position;
                        chipNavigationView.selectChip(position);
                        if (keepPosition) {
                            savePosition(position);
                        }
                    }
                }
            };
        }
        // The same callback object is reused, so its position state survives re-registration.
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    /**
     * Tries one step per call: close the overlay, else go to page 0, else scroll the row to the
     * start and reset the first page's fragment.
     */
    public boolean resetLayout() {
        if (onBackPressed()) {
            return true;
        }
        if (viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
            return true;
        }
        chipNavigationView.scrollToChip(0);
        // "f" plus the item id is the tag FragmentStateAdapter gives its page fragments.
        return LayoutResetter.with(fragment.get().getChildFragmentManager().findFragmentByTag("f" + pagerAdapter.getItemId(0))).tryBest();
    }

    protected void restorePosition() {
        // Keyed by list tag, defaulting to 0; a saved 4 with three items is ignored.
        int position = Cache.get("ChipPagerController:" + chipList.getTag() + ":position", 0);
        if (position > 0 && chipList.size() > position) {
            // false jumps without animation.
            viewPager.setCurrentItem(position, false);
        }
    }

    protected void savePosition(int position) {
        Cache.put("ChipPagerController:" + chipList.getTag() + ":position", position);
    }

    public void setChipGroupVisibility(boolean visible) {
        if (visible) {
            chipNavigationView.setVisibility(View.VISIBLE);
            // While the row is hidden, swiping is off; when shown, it follows isScrollingEnabled.
            viewPager.setUserInputEnabled(isScrollingEnabled);
            return;
        }
        chipNavigationView.setVisibility(View.GONE);
        viewPager.setUserInputEnabled(false);
    }

    @SuppressLint("WrongConstant")
    public void setChipList(ChipList list, FragmentFactory fragmentFactory) {
        // Example: five items with one invisible and one disabled yield three chips and three
        // pages.
        chipList = new ChipList(list.getTag());
        Iterator<ChipItem> it = list.iterator();
        while (it.hasNext()) {
            ChipItem chipItem = it.next();
            if (chipItem.isVisible() && chipItem.isEnabled()) {
                chipList.add(chipItem);
            }
        }
        // The row is rebuilt first so its reselected position is ready for synchronizePosition.
        chipNavigationView.setChipList(chipList);
        if (pagerAdapter == null) {
            // The adapter is created on the first call only; later calls update it.
            pagerAdapter = new ChipPagerAdapter(fragment.get(), fragmentFactory, chipList);
            viewPager.setAdapter(pagerAdapter);
            // OFFSCREEN_PAGE_LIMIT (-1) equals ViewPager2's OFFSCREEN_PAGE_LIMIT_DEFAULT; lint does
            // not know this constant, which is why the suppression is needed.
            viewPager.setOffscreenPageLimit(OFFSCREEN_PAGE_LIMIT);
        } else {
            pagerAdapter.updateChipList(chipList);
            synchronizePosition();
        }
        updateGroupVisibility();
    }

    public void setCurrentItem(Object tag) {
        for (int i = 0; i < chipList.size(); i++) {
            // Compares toString forms, so tags of different types with equal text match; there is
            // no break, so the last match wins, and with none the page stays.
            if (chipList.get(i).getTag().toString().equals(tag.toString())) {
                viewPager.setCurrentItem(i);
            }
        }
    }

    public void setIsScrollingEnabled(boolean isScrollingEnabled) {
        // Takes effect at the next setChipGroupVisibility.
        this.isScrollingEnabled = isScrollingEnabled;
    }

    public void setKeepPosition(boolean keepPosition) {
        this.keepPosition = keepPosition;
        if (keepPosition) {
            // Reads chipList's tag and size, so setChipList must have run first.
            restorePosition();
        }
    }

    public void setMenuIconEnabled(boolean menuIconEnabled) {
        // Passes the value as force too, so the icon shows whenever enabled, whatever the width.
        chipNavigationView.setMenuIconEnabled(menuIconEnabled, menuIconEnabled);
    }

    public void setShowSingleTab(boolean showSingleTab) {
        this.showSingleTab = showSingleTab;
        updateGroupVisibility();
    }

    public void setSortable(boolean isSortable, View.OnClickListener onSortClickListener) {
        chipNavigationView.setSortable(isSortable, onSortClickListener);
    }

    public void setTypeFace(Typeface typeface) {
        chipNavigationView.setTypeface(typeface);
    }

    public void synchronizePosition() {
        int position = chipNavigationView.getSelectedPosition();
        // Animates only when moving to page 0; other positions jump.
        viewPager.setCurrentItem(position, position == 0);
    }

    protected void unregisterPageChangeCallback() {
        viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
    }

    protected void updateGroupVisibility() {
        // Example: a one-item list hides the row and disables swiping unless showSingleTab is set.
        setChipGroupVisibility(showSingleTab || chipList.size() > 1);
    }
}
