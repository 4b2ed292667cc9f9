// Stand-in for Icepick's Injector (icepick is not served): the bases that the <Class>$$Icepick helpers extend, and their Bundle helper.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.Map;

public class Injector {

  /**
   * Base of an activity's or fragment's helper. The chain of super calls ends here, where no field
   * is left to save or restore.
   */
  public static class Object<T> extends Injector {
    public void restore(T target, Bundle state) {
    }

    public void save(T target, Bundle state) {
    }
  }

  /**
   * Base of a view's helper. The chain of super calls ends here and hands the view's own state on
   * as it is.
   */
  public static class View<T> extends Injector {
    public Parcelable restore(T target, Parcelable state) {
      return state;
    }

    public Parcelable save(T target, Parcelable state) {
      return state;
    }
  }

  /**
   * Reads and writes a helper's fields under its base key, so that fields of the same name in a
   * subclass and its parent don't collide.
   */
  public static class Helper {
    private final String baseKey;

    public Helper(String baseKey, Map<String, Bundler<?>> bundlers) {
      this.baseKey = baseKey;
    }

    public int getInt(Bundle state, String key) {
      return state.getInt(baseKey + key);
    }

    public void putInt(Bundle state, String key, int value) {
      state.putInt(baseKey + key, value);
    }

    public boolean getBoolean(Bundle state, String key) {
      return state.getBoolean(baseKey + key);
    }

    public void putBoolean(Bundle state, String key, boolean value) {
      state.putBoolean(baseKey + key, value);
    }

    public String getString(Bundle state, String key) {
      return state.getString(baseKey + key);
    }

    public void putString(Bundle state, String key, String value) {
      state.putString(baseKey + key, value);
    }

    public Serializable getSerializable(Bundle state, String key) {
      return state.getSerializable(baseKey + key);
    }

    public void putSerializable(Bundle state, String key, Serializable value) {
      state.putSerializable(baseKey + key, value);
    }

    /**
     * @return the view's parent state that putParent wrapped
     */
    public Parcelable getParent(Bundle state) {
      return state.getParcelable(baseKey + "$SUPER");
    }

    /**
     * @return a new Bundle that holds the parent's state and takes the helper's fields
     */
    public Bundle putParent(Parcelable parentState) {
      Bundle state = new Bundle();
      state.putParcelable(baseKey + "$SUPER", parentState);
      return state;
    }
  }
}
