package com.galdato.serenity4.model.update;

import com.galdato.serenity4.model.loader.Loader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;

/**
 * Updatables held weakly, so being listed never keeps one alive.
 */
public class UpdatableList extends ArrayList<WeakReference<Updatable>> {

    /**
     * Adds the updatable unless it is already listed.
     */
    public void add(Updatable updatable) {
        for (WeakReference<Updatable> reference : this)
            if (reference.get() == updatable)
                return;
        add(new WeakReference<>(updatable));
    }

    /**
     * Updates every updatable that is still alive.
     */
    public void update(EnumSet<Loader.Flag> flags) {
        for (WeakReference<Updatable> reference : new ArrayList<>(this)) {
            Updatable updatable = reference.get();
            if (updatable != null)
                updatable.update(flags);
        }
    }
}
