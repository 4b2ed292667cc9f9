/*
 * An abstract fragment that hosts a fixed number of tab fragments in a pager the user can't swipe.
 * It colors the active tab's views and keeps its own history of visited tabs. onCreate makes a new
 * TabBarBackStack only when there is no saved state; otherwise backStack and activePosition are
 * left to @State restoration. onViewCreated then registers with the activity's back stack, builds
 * the adapter, sets up the pager and the tab click handlers, and shows the first tab, in that
 * order, because each later step uses what the earlier ones set. Back presses go to the active
 * TabContainer first and then to this tab history. Callbacks waiting for a tab are queued until
 * TabContainer reports it ready through onTabContainerReady.
 */
package com.galdato.serenity4.navigation.tabbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.fragment.FragmentTransactionEvent;
import com.galdato.serenity4.app.fragment.SerenityFragment;
import com.galdato.serenity4.app.layout.ResettableLayout;
import com.galdato.serenity4.event.EventSystem;
import com.galdato.serenity4.navigation.back.BackStack;
import com.galdato.serenity4.navigation.tabbar.backstack.ReorderToFrontBackStack;
import com.galdato.serenity4.navigation.tabbar.backstack.TabBarBackStack;
import com.galdato.serenity4.navigation.tabbar.ready.ReadyListener;
import com.galdato.serenity4.navigation.tabbar.ready.ReadyWrapper;
import com.galdato.serenity4.view.pager.FragmentStatePagerAdapter;
import com.galdato.serenity4.view.pager.ViewPager;

import icepick.State;

import java.util.ArrayList;
import java.util.List;

public abstract class TabBar extends SerenityFragment
        implements BackStack.Item, ResettableLayout, TabContainer.TabContainerReadyListener
{

    /**
     * Stored in activePosition, it means no tab has been shown yet. Passed to whenTabReady, it
     * means whichever tab is active.
     */
    static final int INITIAL_POSITION = -1;

    ViewPager pager;
    FragmentStatePagerAdapter adapter;
    /**
     * Queued ready callbacks. onDestroyView replaces the list, which drops every callback still
     * waiting.
     */
    ArrayList<ReadyWrapper> readyListenerList = new ArrayList<>();

    @State TabBarBackStack backStack;
    /**
     * Saved so that showInitialTab can return to the last shown tab after the fragment is
     * recreated.
     */
    @State int activePosition = INITIAL_POSITION;


    public TabBar() {
        super();
    }


    /**
     * Creates and adds all the tabs to the adapter
     */
    protected void initAdapter() {
        // Adapter positions 0 to tabCount-1 map to instantiateTab(i). getActiveTab casts these
        // items to TabContainer, so instantiateTab must return TabContainer subclasses.
        adapter = new FragmentStatePagerAdapter(getParentFragmentManager());

        int tabCount = getTabCount();
        for (int i=0; i<tabCount; i++) {
            Fragment fragment = instantiateTab(i);
            adapter.addFragment(i, fragment);
        }
    }

    /**
     * This call should create a Fragment for the given position,
     * with the right class and all the right arguments.
     */
    protected abstract Fragment instantiateTab(int position);


    /**
     * Need to initiate the Pager, using this adapter. This call can also take care of
     * ViewPager specific initialisation.
     */
    protected void initPager() {
        // The pager is found in the activity's view hierarchy, not this fragment's view, so the
        // activity layout must contain tab_bar_pager. Swiping is turned off, so tabs change only
        // through showTab.
        pager = getActivity().findViewById(R.id.tab_bar_pager);
        pager.setIsPagingEnabled(false);
        pager.setAdapter(adapter);

        // Any exception from setting the limit is ignored, and the pager keeps its previous limit.
        try {
            pager.setOffscreenPageLimit(getCachedTabCount());
        } catch (Exception e) {
        }
    }

    /**
     * Indicates the number of tabs to cache in the Pager. More tabs takes more memory, but is
     * useful when you want all the tabs to be already instantiated, initiated and ready.
     */
    protected int getCachedTabCount() {
        return getTabCount();
    }


    public TabContainer getActiveTab() {
        return (TabContainer) adapter.getItem(getActivePosition());
    }

    /**
     * Returns the first child fragment of the active tab. It returns null when the tab isn't added
     * or has no child fragments.
     */
    public Fragment getActiveFragment() {
        TabContainer tabContainer = getActiveTab();

        if (tabContainer.isAdded()) {
            List<Fragment> fragmentList = tabContainer.getChildFragmentManager().getFragments();
            if (fragmentList.size() > 0)
                return fragmentList.get(0);
        }

        return null;
    }

    public int getActivePosition() {
        return pager.getCurrentItem();
    }

    protected void initBackStack() {
        getSerenityActivity().getBackStack().add(this);

        backStack.setStartPosition(getStartPosition());
    }

    protected int getStartPosition() {
        return 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initBackStack();
        initAdapter();
        initPager();
        initOnClickListeners();

        showInitialTab();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null)
            backStack = createBackStack();
    }

    /**
     * Creates a backstack manager for the tabbar. The default implementation is a reorder to front
     * backstack.
     *
     * @return the TabBarBackStack instance
     */
    protected TabBarBackStack createBackStack() {
        return new ReorderToFrontBackStack();
    }

    protected void showInitialTab() {
        // For example, a restored activePosition of 2 shows tab 2, while the first launch (-1)
        // shows getStartPosition(), which is 0 by default.
        int initialPosition = (activePosition >= 0) ? activePosition : getStartPosition();
        showTab(initialPosition);
    }

    protected void showTab(int position) {
        // The pager's current item is unmarked before it changes, so the previous tab goes back to
        // its normal colors. The new tab is then marked, and listeners are told about the tab
        // change and about the fragment transaction.
        unmarkTab(getActivePosition());
        pager.setCurrentItem(position, false);
        adapter.notifyDataSetChanged();
        activePosition = position;
        markTab(position);

        EventSystem.getMainBus().post(TabChangeEvent.withPosition(position));
        EventSystem.getMainBus().post(new FragmentTransactionEvent());
    }

    protected void initOnClickListeners() {
        int tabCount = getTabCount();

        // position is copied into a final variable for each pass, so each lambda keeps its own
        // index. Tapping the active tab resets its layout, and tapping any other tab selects it.
        for (int i=0; i<tabCount; i++) {
            final int position = i;
            View tabView = getView().findViewById(getViewId(i));
            tabView.setOnClickListener(view -> {
                if (getActivePosition() == position)
                    resetLayout();
                else
                    selectTab(position);
            });
        }
    }

    /**
     * Returns the resource ID that indicates the clickable area of a tab. This can be a View or
     * a FrameLayout containing the icon and label of that tab.
     */
    protected abstract int getViewId(int position);

    /**
     * Indicates the layout resource ID which describes this TabBar.
     */
    protected abstract int getLayout();


    /**
     * The tab is recorded in the history before it is shown. popBackStack calls showTab directly,
     * so going back never adds an entry.
     */
    public void selectTab(int position) {
        backStack.add(position);
        showTab(position);
    }

    protected void markTab(int position) {
        colorizeTab(getViewId(position),
                ContextCompat.getColor(getContext(), R.color.tab_bar_active_icon),
                ContextCompat.getColor(getContext(), R.color.tab_bar_active_label));
    }

    protected void unmarkTab(int position) {
        colorizeTab(getViewId(position),
                ContextCompat.getColor(getContext(), R.color.tab_bar_icon),
                ContextCompat.getColor(getContext(), R.color.tab_bar_label));
    }

    /**
     * Looks for children tagged "icon" and "label" inside the tab view and skips any that are
     * missing. The tab view must be a ViewGroup.
     */
    protected void colorizeTab(int tabViewId, int iconColor, int labelColor) {
        ViewGroup tabContainer = getView().findViewById(tabViewId);

        ImageView iconImageView = tabContainer.findViewWithTag("icon");
        if (iconImageView != null)
            iconImageView.setColorFilter(iconColor);

        TextView labelTextView = tabContainer.findViewWithTag("label");
        if (labelTextView != null)
            labelTextView.setTextColor(labelColor);
    }


    /**
     * Returns the amount of tabs that this TabBar implements.
     *
     * @return tab count
     */
    protected abstract int getTabCount();

    public void whenTabReady(ReadyListener readyListener) {
        whenTabReady(INITIAL_POSITION, readyListener);
    }

    /**
     * INITIAL_POSITION resolves to activePosition only for this check. The queued wrapper keeps
     * the original position, so ReadyWrapper decides later which tab it waits for.
     */
    public void whenTabReady(int position, ReadyListener readyListener) {
        int tabPosition = position;
        if (position == INITIAL_POSITION)
            tabPosition = activePosition;

        boolean isReady = false;
        // With no adapter, for example after onDestroyView, or with no tab shown yet (-1), the
        // listener is always queued.
        if (adapter != null && tabPosition >= 0) {
            TabContainer tabContainer = (TabContainer) adapter.getItem(tabPosition);
            isReady = (tabContainer != null && tabContainer.isReady());
        }


        if (isReady)
            readyListener.onTabReady();
        else
            readyListenerList.add(new ReadyWrapper(position, readyListener));
    }


    /**
     * TabContainer.onReady calls this. Wrappers that report they are done are collected and
     * removed after the loop, so the list is not changed while it is being iterated.
     */
    @Override
    public void onTabContainerReady(int position) {
        ArrayList<ReadyWrapper> removeItemList = new ArrayList<>();

        for (ReadyWrapper readyWrapper : readyListenerList)
            if (readyWrapper.onTabReady(this, position))
                removeItemList.add(readyWrapper);

        readyListenerList.removeAll(removeItemList);
    }


    @Override
    public boolean onBackPressed() {
        // Registers this fragment with the activity's back stack again on every back press, before
        // the press is handled.
        getSerenityActivity().getBackStack().add(this);

        TabContainer activeTab = getActiveTab();

        // The active tab handles the press first. If it declines, the press pops this bar's tab
        // history.
        if (activeTab != null)
            if (activeTab.onBackPressed())
                return true;
            else
                return popBackStack();
        else
            return false;
    }


    @Override
    public boolean popBackStack() {
        // Returns to the previously recorded tab without recording it again. It returns false when
        // the history can't pop.
        if (backStack.canPop()) {
            showTab(backStack.pop());
            return true;
        } else
            return false;
    }


    @Override
    public boolean resetLayout() {
        try {
            TabContainer activeTab = getActiveTab();

            FragmentManager fragmentManager = activeTab.getChildFragmentManager();
            // If the active tab's child fragment manager holds back entries, all of them are
            // popped. Otherwise the tab is asked to reset its own layout.
            if (fragmentManager.getBackStackEntryCount() > 0)
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            else
                activeTab.resetLayout();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters from the activity back stack and detaches the adapter, ignoring exceptions.
        // The pager and adapter are then dropped, so whenTabReady queues callbacks until
        // onViewCreated builds them again.
        getSerenityActivity().getBackStack().remove(this);

        try {
            pager.setAdapter(null);
        } catch (Exception e) {
        }

        pager = null;
        adapter = null;
        readyListenerList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

}
