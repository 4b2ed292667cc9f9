package com.galdato.serenity4.model.loader;

import java.util.EnumSet;

/**
 * A state that a Loader publishes, with the flags of the load it belongs to.
 */
public abstract class LoaderState {

    protected EnumSet<Loader.Flag> flags;

    public abstract State getState();

    public State is() {
        return getState();
    }

    /**
     * Never null: a load without flags gives an empty set.
     */
    public EnumSet<Loader.Flag> getFlags() {
        return flags != null ? flags : EnumSet.noneOf(Loader.Flag.class);
    }

    public enum State {
        LOADING, SUCCESSFUL, FAILED, CANCELED
    }
}
