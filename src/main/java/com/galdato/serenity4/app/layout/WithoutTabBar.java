package com.galdato.serenity4.app.layout;

/**
 * Marks a fragment shown with the tab bar hidden.
 */
public interface WithoutTabBar {
}
