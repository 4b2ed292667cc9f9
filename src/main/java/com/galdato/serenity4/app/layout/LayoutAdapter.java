/*
 * Keeps the activity window in step with the fragment on screen. adapt() hides the tab bar for
 * fragments marked WithoutTabBar and shows it otherwise, and sets ADJUST_NOTHING for KeyboardOnTop
 * fragments and ADJUST_RESIZE otherwise. The two enum fields hold the current state, so the window
 * is changed only when that state changes. init() applies the stored non-default state to an
 * activity. The object is Serializable, while its animator is transient and created again on first
 * use.
 */
package com.galdato.serenity4.app.layout;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class LayoutAdapter implements Serializable {

    /**
     * Static, so it is shared by every instance. It decides only whether showing the tab bar is
     * animated; adaptTabBar always hides without animation.
     */
    static boolean animateChanges = true;

    enum KeyboardSetting {
        resizeLayout,
        alwaysOnTop
    }


    enum TabBarLayout {
        withTabBar,
        withoutTabBar
    }


    /**
     * The initial values assume a fresh window with the tab bar shown and resize mode set.
     */
    KeyboardSetting keyboardSetting = KeyboardSetting.resizeLayout;
    TabBarLayout tabBarLayout = TabBarLayout.withTabBar;

    transient LayoutAnimator layoutAnimator;


    public void adapt(Fragment fragment) {
        if (fragment != null) {
            adaptTabBar(fragment);
            adaptKeyboard(fragment);
        }
    }



    protected void adaptKeyboard(Fragment fragment) {
        if (fragment instanceof KeyboardOnTop) {
            if (keyboardSetting == KeyboardSetting.resizeLayout) {
                Keyboard.alwaysOnTop(fragment);
            }
            // The state is stored on every pass, so repeated calls for KeyboardOnTop fragments
            // change the window only on the first call.
            keyboardSetting = KeyboardSetting.alwaysOnTop;
        } else {
            if (keyboardSetting == KeyboardSetting.alwaysOnTop) {
                Keyboard.resizeLayout(fragment);
            }
            keyboardSetting = KeyboardSetting.resizeLayout;
        }
    }


    protected void adaptTabBar(Fragment fragment) {
        if (fragment instanceof WithoutTabBar) {
            if (tabBarLayout == TabBarLayout.withTabBar) {
                hideTabBar(fragment.getActivity(), false);
            }
        } else {
            if (tabBarLayout == TabBarLayout.withoutTabBar) {
                // Showing is animated only when animateChanges is true, while hiding above always
                // passes false.
                showTabBar(fragment.getActivity(), animateChanges);
            }
        }
    }


    /**
     * Created on first use, which also covers the null transient field after deserialization.
     */
    protected LayoutAnimator getLayoutAnimator() {
        if (layoutAnimator == null) {
            layoutAnimator = new LayoutAnimator();
        }
        return layoutAnimator;
    }


    protected void hideTabBar(Activity activity, boolean animate) {
        tabBarLayout = TabBarLayout.withoutTabBar;
        if (animate) {
            getLayoutAnimator().animateHideTabBar(activity, false);
        } else {
            getLayoutAnimator().hideTabBar(activity);
        }
    }


    /**
     * Only the non-default states are reapplied. For example, a restored adapter holding
     * withoutTabBar hides the tab bar on the new activity without animation.
     */
    public void init(Activity activity) {
        if (tabBarLayout == TabBarLayout.withoutTabBar) {
            hideTabBar(activity, false);
        }

        if (keyboardSetting == KeyboardSetting.alwaysOnTop) {
            Keyboard.alwaysOnTop(activity);
        }
    }


    protected void showTabBar(Activity activity, boolean animate) {
        // The state is recorded before the animator runs, so the next adapt() sees the tab bar as
        // shown.
        tabBarLayout = TabBarLayout.withTabBar;
        if (animate) {
            getLayoutAnimator().animateShowTabBar(activity);
        } else {
            getLayoutAnimator().showTabBar(activity);
        }
    }


}
