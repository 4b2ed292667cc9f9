package com.galdato.serenity4.navigation.tabbar.ready;

import com.galdato.serenity4.navigation.tabbar.TabBar;

/**
 * A queued ReadyListener with the position it waits for; -1 waits for whichever tab is active.
 */
public class ReadyWrapper {

    int position;
    ReadyListener readyListener;

    public ReadyWrapper(int position, ReadyListener readyListener) {
        this.position = position;
        this.readyListener = readyListener;
    }

    /**
     * Calls the listener and returns true when the ready tab is the one waited for.
     */
    public boolean onTabReady(TabBar tabBar, int readyPosition) {
        if (position == readyPosition || (position == -1 && readyPosition == tabBar.getActivePosition())) {
            readyListener.onTabReady();
            return true;
        }
        return false;
    }
}
