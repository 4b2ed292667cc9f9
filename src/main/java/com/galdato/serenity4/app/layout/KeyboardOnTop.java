package com.galdato.serenity4.app.layout;

/**
 * Marks a fragment over which the soft keyboard lies instead of resizing the layout.
 */
public interface KeyboardOnTop {
}
