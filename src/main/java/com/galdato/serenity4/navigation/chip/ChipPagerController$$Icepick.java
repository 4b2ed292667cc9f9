/*
 * Copies ChipPagerController's isScrollingEnabled, keepPosition and showSingleTab flags into the
 * given Bundle on save and back onto the controller on restore, chaining to the superclass
 * injector each time.
 */
package com.galdato.serenity4.navigation.chip;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class ChipPagerController$$Icepick<T extends ChipPagerController> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.galdato.serenity4.navigation.chip.ChipPagerController$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    // A null bundle means nothing was saved, so the controller keeps its field defaults and the
    // superclass restore is skipped as well.
    if (state == null) {
      return;
    }
    target.isScrollingEnabled = H.getBoolean(state, "isScrollingEnabled");
    target.keepPosition = H.getBoolean(state, "keepPosition");
    target.showSingleTab = H.getBoolean(state, "showSingleTab");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putBoolean(state, "isScrollingEnabled", target.isScrollingEnabled);
    H.putBoolean(state, "keepPosition", target.keepPosition);
    H.putBoolean(state, "showSingleTab", target.showSingleTab);
  }
}
