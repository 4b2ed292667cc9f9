/*
 * Adds the selected day, month and year, the label, the empty value, the clearable flag and
 * dateDiff on top of FormField$$Icepick, so highlightSelected is kept as well. The key strings in
 * save and restore must match for a value to come back.
 */
package com.galdato.serenity4.view.form;

import icepick.Bundler;
import icepick.Injector;

/**
 * Stores the date field's state in a Bundle that wraps FormField's.
 */
public class DatePickerField$$Icepick<T extends DatePickerField> extends FormField$$Icepick<T> {
  private static final java.util.Map<String, Bundler<?>> BUNDLERS = new java.util.HashMap<String, Bundler<?>>();
  private static final Injector.Helper H = new Injector.Helper("com.galdato.serenity4.view.form.DatePickerField$$Icepick.", BUNDLERS);

  /**
   * Restore runs in the reverse order of save: this layer reads its keys from the outer bundle,
   * then passes the inner bundle to FormField$$Icepick, which unwraps the view's own state from
   * it.
   */
  @Override public android.os.Parcelable restore(T target, android.os.Parcelable state) {
    android.os.Bundle bundle = (android.os.Bundle) state;
    target.emptyValue = H.getString(bundle, "emptyValue");
    target.isClearable = H.getBoolean(bundle, "isClearable");
    target.selectedDay = H.getInt(bundle, "selectedDay");
    target.selectedMonth = H.getInt(bundle, "selectedMonth");
    target.selectedYear = H.getInt(bundle, "selectedYear");
    target.label = H.getString(bundle, "label");
    target.dateDiff = H.getInt(bundle, "dateDiff");
    return super.restore(target, H.getParent(bundle));
  }

  @Override public android.os.Parcelable save(T target, android.os.Parcelable state) {
    // super.save returns FormField's bundle, which this bundle wraps as its parent, giving two
    // nested layers around the view's state.
    android.os.Bundle bundle = H.putParent(super.save(target, state));
    H.putString(bundle, "emptyValue", target.emptyValue);
    H.putBoolean(bundle, "isClearable", target.isClearable);
    H.putInt(bundle, "selectedDay", target.selectedDay);
    H.putInt(bundle, "selectedMonth", target.selectedMonth);
    H.putInt(bundle, "selectedYear", target.selectedYear);
    H.putString(bundle, "label", target.label);
    H.putInt(bundle, "dateDiff", target.dateDiff);
    return bundle;
  }
}
