package com.galdato.serenity4.navigation.tabbar;

/**
 * Posted on the main bus each time the tab bar shows a tab.
 */
public class TabChangeEvent {

    int position;

    public static TabChangeEvent withPosition(int position) {
        TabChangeEvent event = new TabChangeEvent();
        event.position = position;
        return event;
    }
}
