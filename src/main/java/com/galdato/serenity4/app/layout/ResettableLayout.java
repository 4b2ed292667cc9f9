package com.galdato.serenity4.app.layout;

/**
 * A layout that returns to its start state when its tab is tapped again.
 */
public interface ResettableLayout {

    /**
     * @return true when the layout was reset
     */
    boolean resetLayout();
}
