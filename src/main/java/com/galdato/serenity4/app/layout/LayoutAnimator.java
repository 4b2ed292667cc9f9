/*
 * Slides the activity's tab bar (found by R.id.tab_bar) in and out by its own height, and fades
 * any view in or out by alpha, through the one shared instance from get(). Each method first
 * cancels the view's running animation, so a new call replaces the old one instead of racing its
 * end action. The hiding paths change visibility only in the end action and then reset translation
 * or alpha, so the view is back at rest for the next show. The tab bar methods do nothing when the
 * activity has no such view.
 */
package com.galdato.serenity4.app.layout;

import android.app.Activity;
import android.view.View;

import com.galdato.serenity4.R;

/**
 * Shows and hides the activity's tab bar (R.id.tab_bar) and fades single views in and out.
 */
public class LayoutAnimator {

    /**
     * In milliseconds; used by both animated tab bar methods.
     */
    public static final int TAB_BAR_ANIMATION_DURATION = 200;

    static final LayoutAnimator instance = new LayoutAnimator();

    public static LayoutAnimator get() {
        return instance;
    }

    /**
     * Slides the tab bar down out of sight. With keepSpace it stays INVISIBLE and keeps its room,
     * otherwise it ends GONE.
     */
    public void animateHideTabBar(Activity activity, boolean keepSpace) {
        View tabBar = activity.findViewById(R.id.tab_bar);
        if (tabBar != null) {
            tabBar.animate().cancel();
            tabBar.animate()
                    .translationY(tabBar.getHeight())
                    .setDuration(TAB_BAR_ANIMATION_DURATION)
                    .withEndAction(() -> {
                        tabBar.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
                        // Reset once hidden, so the bar rests at its normal place and showTabBar
                        // can just make it visible.
                        tabBar.setTranslationY(0);
                    });
        }
    }

    public void animateShowTabBar(Activity activity) {
        View tabBar = activity.findViewById(R.id.tab_bar);
        if (tabBar != null) {
            tabBar.animate().cancel();
            tabBar.setVisibility(View.VISIBLE);
            // Starts one bar height below its place, for example 56 px down for a 56 px bar, then
            // slides up to 0.
            tabBar.setTranslationY(tabBar.getHeight());
            tabBar.animate()
                    .translationY(0)
                    .setDuration(TAB_BAR_ANIMATION_DURATION);
        }
    }

    public void fadeIn(View view, int durationInMs) {
        view.animate().cancel();
        // Alpha is set to 0 before the view becomes VISIBLE, so it never flashes fully opaque.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(durationInMs);
    }

    /**
     * The view ends GONE with its alpha restored.
     */
    public void fadeOut(View view, int durationInMs) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(durationInMs).withEndAction(() -> {
            view.setVisibility(View.GONE);
            view.setAlpha(1f);
        });
    }

    public void hideTabBar(Activity activity) {
        View tabBar = activity.findViewById(R.id.tab_bar);
        if (tabBar != null) {
            tabBar.animate().cancel();
            tabBar.setVisibility(View.GONE);
        }
    }

    public void showTabBar(Activity activity) {
        View tabBar = activity.findViewById(R.id.tab_bar);
        if (tabBar != null) {
            tabBar.animate().cancel();
            tabBar.setTranslationY(0);
            tabBar.setVisibility(View.VISIBLE);
        }
    }
}
