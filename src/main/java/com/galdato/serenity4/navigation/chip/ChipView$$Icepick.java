/*
 * Saves and restores ChipView's four color fields through Icepick, nesting the view's parent state
 * inside a Bundle. save lets the superclass save first, wraps that result as the parent entry,
 * then adds the colors. restore reads the colors back and passes the unwrapped parent state to the
 * superclass. Both sides use the same four keys, so a key added or renamed on one side must change
 * on the other.
 */
package com.galdato.serenity4.navigation.chip;

import icepick.Bundler;
import icepick.Injector;

public class ChipView$$Icepick<T extends ChipView> extends Injector.View<T> {
  private static final java.util.Map<String, Bundler<?>> BUNDLERS = new java.util.HashMap<String, Bundler<?>>();
  /**
   * Every key this class reads or writes goes through H, which was built with this class's
   * qualified-name prefix and the shared BUNDLERS map.
   */
  private static final Injector.Helper H = new Injector.Helper("com.galdato.serenity4.navigation.chip.ChipView$$Icepick.", BUNDLERS);

  @Override public android.os.Parcelable restore(T target, android.os.Parcelable state) {
    android.os.Bundle bundle = (android.os.Bundle) state;
    target.backgroundColor = H.getInt(bundle, "backgroundColor");
    target.selectedBackgroundColor = H.getInt(bundle, "selectedBackgroundColor");
    target.textColor = H.getInt(bundle, "textColor");
    target.selectedTextColor = H.getInt(bundle, "selectedTextColor");
    // The colors are set on the target before the superclass restores the parent view state.
    return super.restore(target, H.getParent(bundle));
  }

  @Override public android.os.Parcelable save(T target, android.os.Parcelable state) {
    android.os.Bundle bundle = H.putParent(super.save(target, state));
    H.putInt(bundle, "backgroundColor", target.backgroundColor);
    H.putInt(bundle, "selectedBackgroundColor", target.selectedBackgroundColor);
    H.putInt(bundle, "textColor", target.textColor);
    H.putInt(bundle, "selectedTextColor", target.selectedTextColor);
    return bundle;
  }
}
