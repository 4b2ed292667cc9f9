package com.galdato.serenity4.navigation.tabbar.backstack;

/**
 * Back from any tab returns to the start tab. On the start tab nothing can be popped, so the
 * activity finishes.
 */
public class FinishAfterStartBackStack extends TabBarBackStack {

    @Override
    public void add(int position) {
        // Keeps only the start tab, then the selected tab if it is another one.
        if (history.size() > 1)
            history.subList(1, history.size()).clear();
        if (history.isEmpty() || history.get(0) != position)
            history.add(position);
    }
}
