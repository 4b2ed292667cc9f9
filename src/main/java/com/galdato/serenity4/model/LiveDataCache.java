/*
 * A lazily created singleton holding one isEnabled flag; getInstance is synchronized, so all
 * threads share one instance.
 */
package com.galdato.serenity4.model;

/**
 * Application-wide switch for caching live data.
 */
public class LiveDataCache {

    static LiveDataCache instance;

    boolean isEnabled;

    public static synchronized LiveDataCache getInstance() {
        if (instance == null)
            instance = new LiveDataCache();
        return instance;
    }

    public void setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }
}
