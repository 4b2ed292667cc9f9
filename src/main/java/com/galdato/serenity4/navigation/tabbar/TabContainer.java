/*
 * An abstract fragment for one tab's content. It hosts a child fragment in master_frame and
 * reports to the activity's TabBar when it is ready. onViewCreated registers for child back-stack
 * changes, adds instantiateFragment() only on first creation (after recreation the child fragment
 * manager's state is used), and then calls onReady. onDestroyView removes the listener and clears
 * the ready flag. Back presses try this tab's own BackStack first and then the child fragment
 * manager.
 */
package com.galdato.serenity4.navigation.tabbar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.fragment.FragmentTransactionEvent;
import com.galdato.serenity4.app.fragment.SerenityFragment;
import com.galdato.serenity4.app.layout.LayoutResetter;
import com.galdato.serenity4.app.layout.ResettableLayout;
import com.galdato.serenity4.event.EventSystem;
import com.galdato.serenity4.navigation.back.BackStack;

abstract public class TabContainer extends SerenityFragment
        implements BackStack.Item, ResettableLayout, FragmentManager.OnBackStackChangedListener
{

    /**
     * True between onReady and onDestroyView. TabBar.whenTabReady reads it through isReady().
     */
    boolean isReady;

    BackStack backStack = new BackStack();

    public TabContainer() {
        super();
    }


    public abstract int getTabPosition();

    public Fragment getActiveFragment() {
        return getChildFragmentManager().findFragmentById(R.id.master_frame);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tab_bar_container_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getChildFragmentManager().addOnBackStackChangedListener(this);

        if (savedInstanceState == null) {
            Fragment fragment = instantiateFragment();
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.master_frame, fragment)
                    .commit();
        }

        // commit() is asynchronous, so the child fragment may not be attached yet when ready
        // listeners run.
        onReady();
    }

    public abstract Fragment instantiateFragment();


    protected void onReady() {
        isReady = true;
        // getTabPosition() is the value TabBar.onTabContainerReady passes to each queued
        // ReadyWrapper.
        getSerenityActivity().getTabBar().onTabContainerReady(getTabPosition());
    }

    public boolean isReady() {
        return isReady;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        getChildFragmentManager().removeOnBackStackChangedListener(this);
        isReady = false;
    }

    @Override
    public boolean onBackPressed() {
        try {
            // Its own BackStack goes first, then a synchronous pop of the child fragments.
            // Returning false, including after an exception, lets TabBar pop its tab history.
            if (backStack.popBackStack())
                return true;
            else if (getChildFragmentManager().popBackStackImmediate())
                return true;
            else
                return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public BackStack getBackStack() {
        return backStack;
    }

    @Override
    public void onBackStackChanged() {
        // Every child back-stack change posts the same event that TabBar.showTab posts when the
        // tab changes.
        EventSystem.getMainBus().post(new FragmentTransactionEvent());
    }

    @Override
    public boolean resetLayout() {
        // Resets whichever fragment currently sits in master_frame.
        return LayoutResetter.with(getActiveFragment()).tryBest();
    }

    public interface TabContainerReadyListener {
        void onTabContainerReady(int position);
    }
}
