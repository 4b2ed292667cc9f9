/*
 * Base class for updaters that keep a list of updatable items and refresh them together.
 * updateList passes the loader flags to the whole list only when it has entries.
 * removeInactiveLiveDataObjects walks the weak references and clears those whose target is a
 * LoadableLiveData with no active observers. The cleared entries stay in the list but no longer
 * point to their item.
 */
package com.galdato.serenity4.model.update;

import com.galdato.serenity4.model.LoadableLiveData;
import com.galdato.serenity4.model.loader.Loader;

import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.Iterator;

public abstract class AbstractUpdater {

  /**
   * List of updatable items.
   */
  UpdatableList updatableList = new UpdatableList();

  abstract String getName();

  protected void log(String s) {
  }

  /**
   * Clears the references of LoadableLiveData objects that have no active observers.
   */
  @SuppressWarnings("rawtypes")
  protected void removeInactiveLiveDataObjects() {
    Iterator<WeakReference<Updatable>> iterator = updatableList.iterator();
    while (iterator.hasNext()) {
      WeakReference<Updatable> weakUpdatable = iterator.next();
      Updatable updatable = weakUpdatable.get();
      if (updatable instanceof LoadableLiveData) {
        if (!((LoadableLiveData) updatable).hasActiveObservers()) {
          weakUpdatable.clear();
        }
      }
    }
  }

  protected void updateList(EnumSet<Loader.Flag> flags) {
    if (!updatableList.isEmpty()) {
      // The logged force value is false when flags is null, so a null set reads as a normal
      // update.
      log("update " + updatableList.size() + " updatables (force = " + (flags != null && flags
          .contains(Loader.Flag.FORCE)) + ")");
      updatableList.update(flags);
    }
  }
}
