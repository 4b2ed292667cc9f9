/*
 * Receives update calls from UpdatableList, along with the Loader flags for that load.
 */
package com.galdato.serenity4.model.update;

import com.galdato.serenity4.model.loader.Loader;

import java.util.EnumSet;

public interface Updatable {
    void update(EnumSet<Loader.Flag> flags);
}
