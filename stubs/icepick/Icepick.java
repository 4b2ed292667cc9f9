// Stand-in for Icepick's runtime (icepick is not served): finds <Class>$$Icepick up the superclasses and runs it; does nothing if none.
package icepick;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class Icepick {
  private static final Injector.Object<Object> NO_OBJECT_INJECTOR = new Injector.Object<>();
  private static final Injector.View<View> NO_VIEW_INJECTOR = new Injector.View<>();
  private static final Map<Class<?>, Injector> INJECTORS = new HashMap<>();

  /**
   * @return the helper of the class or of its nearest superclass that has one, or the given
   *     fallback when none has
   */
  private static synchronized Injector getInjector(Class<?> cls, Injector fallback) {
    if (cls == null || cls.getName().startsWith("android.") || cls.getName().startsWith("androidx.")
        || cls.getName().startsWith("java.")) {
      return fallback;
    }
    Injector injector = INJECTORS.get(cls);

    if (injector == null) {
      try {
        injector = (Injector) Class.forName(cls.getName() + "$$Icepick", true, cls.getClassLoader())
            .getDeclaredConstructor().newInstance();
      } catch (ClassNotFoundException e) {
        injector = getInjector(cls.getSuperclass(), fallback);
      } catch (ReflectiveOperationException e) {
        throw new RuntimeException("Unable to create the state helper of " + cls.getName(), e);
      }
      INJECTORS.put(cls, injector);
    }
    return injector;
  }

  @SuppressWarnings("unchecked")
  public static <T> void saveInstanceState(T target, Bundle state) {
    ((Injector.Object<T>) getInjector(target.getClass(), NO_OBJECT_INJECTOR)).save(target, state);
  }

  @SuppressWarnings("unchecked")
  public static <T> void restoreInstanceState(T target, Bundle state) {
    ((Injector.Object<T>) getInjector(target.getClass(), NO_OBJECT_INJECTOR)).restore(target, state);
  }

  /**
   * @return the state to hand to super.onSaveInstanceState's caller: the view's fields wrapped
   *     around the parent's state
   */
  @SuppressWarnings("unchecked")
  public static <T extends View> Parcelable saveInstanceState(T target, Parcelable state) {
    return ((Injector.View<T>) getInjector(target.getClass(), NO_VIEW_INJECTOR)).save(target, state);
  }

  /**
   * @return the parent's state, to hand to super.onRestoreInstanceState
   */
  @SuppressWarnings("unchecked")
  public static <T extends View> Parcelable restoreInstanceState(T target, Parcelable state) {
    return ((Injector.View<T>) getInjector(target.getClass(), NO_VIEW_INJECTOR)).restore(target, state);
  }
}
