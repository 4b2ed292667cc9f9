package com.galdato.serenity4.navigation.tabbar.backstack;

/**
 * A selected tab moves to the top of the history without duplicates, so back returns to the
 * previously shown distinct tab.
 */
public class ReorderToFrontBackStack extends TabBarBackStack {

    @Override
    public void add(int position) {
        history.remove(Integer.valueOf(position));
        history.add(position);
    }
}
