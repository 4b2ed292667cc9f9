package com.galdato.serenity4.navigation.back;

import java.util.ArrayList;

/**
 * Listeners that are told of every back press, whether or not the back stack consumes it.
 */
public class BackPressedListenerList extends ArrayList<BackPressedListenerList.Listener> {

    public void onBackPressed() {
        // A copy, so a listener may remove itself while being called.
        for (Listener listener : new ArrayList<>(this))
            listener.onBackPressed();
    }

    public interface Listener {
        void onBackPressed();
    }
}
