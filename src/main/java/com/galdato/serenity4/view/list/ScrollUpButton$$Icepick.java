/*
 * Carries ScrollUpButton's isEnabled field through view state saving; the key string must be the
 * same in save and restore.
 */
package com.galdato.serenity4.view.list;

import icepick.Bundler;
import icepick.Injector;

/**
 * Stores isEnabled in a Bundle that wraps the parent's state.
 */
public class ScrollUpButton$$Icepick<T extends ScrollUpButton> extends Injector.View<T> {
  private static final java.util.Map<String, Bundler<?>> BUNDLERS = new java.util.HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.galdato.serenity4.view.list.ScrollUpButton$$Icepick.", BUNDLERS);

  @Override public android.os.Parcelable restore(T target, android.os.Parcelable state) {
    android.os.Bundle bundle = (android.os.Bundle) state;
    // Restore takes the field from the outer bundle first and then gives the inner parent state to
    // the superclass, the reverse of save.
    target.isEnabled = H.getBoolean(bundle, "isEnabled");
    return super.restore(target, H.getParent(bundle));
  }

  @Override public android.os.Parcelable save(T target, android.os.Parcelable state) {
    android.os.Bundle bundle = H.putParent(super.save(target, state));
    H.putBoolean(bundle, "isEnabled", target.isEnabled);
    return bundle;
  }
}
