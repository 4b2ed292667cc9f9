/*
 * Hosts the app's screens: a master fragment in one frame and a tab bar fragment in another, each
 * swapped through the support fragment manager. The back button goes first to the registered back
 * listeners, then to the app's own back stack, and only falls through to the default activity
 * behaviour when that stack has nothing to pop. The activity also tracks whether it is between
 * onResume and onPause, and saves and restores Icepick state across recreation.
 */
package com.galdato.serenity4.app.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import com.galdato.serenity4.R;
import com.galdato.serenity4.navigation.back.BackPressedListenerList;
import com.galdato.serenity4.navigation.back.BackStack;
import com.galdato.serenity4.navigation.tabbar.TabBar;

import icepick.Icepick;

public class SerenityActivity extends AppCompatActivity
{
    // VARIABLES

    BackStack backStack = new BackStack();
    /**
     * Shared with screens through getBackPressedListenerList so they can react to every back
     * press.
     */
    BackPressedListenerList backPressedListenerList = new BackPressedListenerList();

    LifecycleRegistry lifecycleRegistry;
    boolean isVisible;

    // METHODS GET

    public BackPressedListenerList getBackPressedListenerList()
    {
        return backPressedListenerList;
    }

    public BackStack getBackStack()
    {
        return backStack;
    }

    @Override
    public Lifecycle getLifecycle()
    {
        // Created on first call instead of in a field initializer, because a superclass
        // constructor may call getLifecycle before this class's field initializers have run.
        if (lifecycleRegistry == null)
        {
            lifecycleRegistry = new LifecycleRegistry(this);
        }

        return lifecycleRegistry;
    }

    public Fragment getMasterFragment()
    {
        return getSupportFragmentManager().findFragmentById(R.id.master_frame);
    }

    public FragmentManager getRootFragmentManager()
    {
        return getSupportFragmentManager();
    }

    public TabBar getTabBar()
    {
        return (TabBar) getSupportFragmentManager().findFragmentById(R.id.tab_bar);
    }

    public FragmentManager getTabFragmentManager()
    {
        try
        {
            // Any failure along the chain, such as no tab bar fragment or no active tab, is caught
            // and turned into null, so callers must handle a null manager.
            return getTabBar().getActiveTab().getChildFragmentManager();
        }
        catch (Exception e)
        {
            // There is no tab bar

            return null;
        }
    }

    public boolean isVisible()
    {
        return isVisible;
    }

    // METHODS EVENT

    @Override
    public void onBackPressed()
    {
        // Listeners are told about every back press, even when the back stack then handles it.
        backPressedListenerList.onBackPressed();

        if (!backStack.popBackStack())
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // False from onPause until the next onResume, so callers can skip UI work while the
        // activity is in the background.
        isVisible = false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        isVisible = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    // METHODS SET

    public void setMasterFragment(Fragment fragment)
    {
        // commit is asynchronous, so getMasterFragment may still return the old fragment right
        // after this call.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.master_frame, fragment)
                .commit();
    }

    public void setTabBar(Fragment fragment)
    {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.tab_bar, fragment)
                .commit();
    }
}
