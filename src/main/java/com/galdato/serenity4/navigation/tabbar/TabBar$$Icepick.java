/*
 * Keeps TabBar's back stack and active position in a state Bundle, so a recreated tab bar resumes
 * its tab history and its selected tab.
 */
package com.galdato.serenity4.navigation.tabbar;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class TabBar$$Icepick<T extends TabBar> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.galdato.serenity4.navigation.tabbar.TabBar$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    // The back stack travels as a Serializable and is cast back, so whichever TabBarBackStack
    // subclass was saved returns as that same subclass.
    target.backStack = (com.galdato.serenity4.navigation.tabbar.backstack.TabBarBackStack) H.getSerializable(state, "backStack");
    target.activePosition = H.getInt(state, "activePosition");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "backStack", target.backStack);
    H.putInt(state, "activePosition", target.activePosition);
  }
}
