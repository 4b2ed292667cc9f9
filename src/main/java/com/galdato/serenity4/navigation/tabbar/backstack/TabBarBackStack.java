package com.galdato.serenity4.navigation.tabbar.backstack;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * History of tab positions, newest last. Serializable, because the tab bar keeps it as saved
 * state.
 */
public abstract class TabBarBackStack implements Serializable {

    protected ArrayList<Integer> history = new ArrayList<>();

    /**
     * Starts the history at the given tab, unless a restored history is already there.
     */
    public void setStartPosition(int position) {
        if (history.isEmpty())
            history.add(position);
    }

    /**
     * Records that the tab at position was selected.
     */
    public abstract void add(int position);

    public boolean canPop() {
        return history.size() > 1;
    }

    /**
     * Drops the current tab and returns the position to show next.
     */
    public int pop() {
        history.remove(history.size() - 1);
        return history.get(history.size() - 1);
    }
}
