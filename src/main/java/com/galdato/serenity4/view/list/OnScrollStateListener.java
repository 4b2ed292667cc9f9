/*
 * Forwards newState alone to the Callback, without the list it came from, and leaves onScrolled
 * untouched, so scroll offsets never reach the Callback.
 */
package com.galdato.serenity4.view.list;

import androidx.annotation.NonNull;

/**
 * Hands every scroll state change (idle, dragging, settling) to a Callback.
 */
public class OnScrollStateListener extends androidx.recyclerview.widget.RecyclerView.OnScrollListener {
    Callback callback;

    public OnScrollStateListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, int newState) {
        callback.onScrollStateChanged(newState);
    }

    public interface Callback {
        void onScrollStateChanged(int newState);
    }
}
