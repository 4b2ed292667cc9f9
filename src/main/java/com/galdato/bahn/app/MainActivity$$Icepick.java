/*
 * Saves and restores MainActivity's appLayoutAdapter field in a Bundle as a Serializable under the
 * key "appLayoutAdapter". A null bundle returns early, leaving the adapter the constructor
 * created. Save lets the superclass write first, then stores the field.
 */
package com.galdato.bahn.app;

import android.os.Bundle;

import icepick.Bundler;
import icepick.Injector;

import java.util.HashMap;
import java.util.Map;

public class MainActivity$$Icepick<T extends MainActivity> extends Injector.Object<T> {
  private static final Map<String, Bundler<?>> BUNDLERS = new HashMap<>();
  private static final Injector.Helper H = new Injector.Helper("com.galdato.bahn.app.MainActivity$$Icepick.", BUNDLERS);

  @Override public void restore(T target, Bundle state) {
    if (state == null) {
      return;
    }
    target.appLayoutAdapter = (com.galdato.bahn.app.AppLayoutAdapter) H.getSerializable(state, "appLayoutAdapter");
    super.restore(target, state);
  }

  @Override public void save(T target, Bundle state) {
    super.save(target, state);
    H.putSerializable(state, "appLayoutAdapter", target.appLayoutAdapter);
  }
}
