/*
 * Carries ChipNavigationView's isSortable flag through view state saving: save wraps the
 * superclass state in a Bundle that also holds the flag, and restore reads the flag before handing
 * the wrapped state back.
 */
package com.galdato.serenity4.navigation.chip;

import icepick.Bundler;
import icepick.Injector;

public class ChipNavigationView$$Icepick<T extends ChipNavigationView> extends Injector.View<T> {
  private static final java.util.Map<String, Bundler<?>> BUNDLERS = new java.util.HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.galdato.serenity4.navigation.chip.ChipNavigationView$$Icepick.", BUNDLERS);

  @Override public android.os.Parcelable restore(T target, android.os.Parcelable state) {
    android.os.Bundle bundle = (android.os.Bundle) state;
    target.isSortable = H.getBoolean(bundle, "isSortable");
    // The superclass gets the parent state that save wrapped, not this outer bundle.
    return super.restore(target, H.getParent(bundle));
  }

  @Override public android.os.Parcelable save(T target, android.os.Parcelable state) {
    android.os.Bundle bundle = H.putParent(super.save(target, state));
    H.putBoolean(bundle, "isSortable", target.isSortable);
    return bundle;
  }
}
