/*
 * Callback for a tab that has become ready, queued together with its position in a ReadyWrapper.
 */
package com.galdato.serenity4.navigation.tabbar.ready;

public interface ReadyListener {
    void onTabReady();
}
