package com.galdato.serenity4.model;

/**
 * An item that Finder can find in a list by its id.
 */
public interface Identifiable {
    int getId();
}
