/*
 * Tracks whether the tab bar is shown or hidden and drives a LayoutAnimator to match the current
 * page URL. A URL containing "kb=1" hides the bar without animation, and any other URL shows it
 * again, animated while animateChanges is true. The adapter is Serializable so its state can be
 * saved with the activity. The animator is transient and is rebuilt lazily on first use.
 */
package com.galdato.bahn.app;

import android.app.Activity;

import com.galdato.serenity4.app.layout.LayoutAnimator;

import java.io.Serializable;

public class AppLayoutAdapter implements Serializable {
  static boolean animateChanges = true;

  /**
   * Transient, so it is null after deserialization; getLayoutAnimator recreates it when needed.
   */
  transient LayoutAnimator layoutAnimator;
  TabBarLayout tabBarLayout;

  public AppLayoutAdapter() {
    tabBarLayout = TabBarLayout.withTabBar;
  }

  public void adapt(Activity activity, String url) {
    adaptTabBar(activity, url);
  }

  protected void adaptTabBar(Activity activity, String url) {
    if (url.contains("kb=1")) {
      // The state checks make repeated URLs of the same kind do nothing instead of re-running the
      // animation.
      if (tabBarLayout == TabBarLayout.withTabBar) {
        hideTabBar(activity, false);
      }
    } else {
      if (tabBarLayout == TabBarLayout.withoutTabBar) {
        showTabBar(activity, animateChanges);
      }
    }
  }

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

  public void init(Activity activity) {
    // Only a hidden state is reapplied; withTabBar is the constructor default, and nothing is done
    // for it.
    if (tabBarLayout == TabBarLayout.withoutTabBar) {
      hideTabBar(activity, false);
    }
  }

  protected void showTabBar(Activity activity, boolean animate) {
    tabBarLayout = TabBarLayout.withTabBar;

    if (animate) {
      getLayoutAnimator().animateShowTabBar(activity);
    } else {
      getLayoutAnimator().showTabBar(activity);
    }
  }

  enum TabBarLayout {
    withTabBar,
    withoutTabBar
  }
}
