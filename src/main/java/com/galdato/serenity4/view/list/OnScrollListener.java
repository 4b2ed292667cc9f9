/*
 * Passes only the list to the Callback, dropping dx and dy, and casts it to this package's
 * RecyclerView, so it may only be attached to that subclass.
 */
package com.galdato.serenity4.view.list;

import androidx.annotation.NonNull;

/**
 * Hands every scroll of this package's RecyclerView to a Callback.
 */
public class OnScrollListener extends androidx.recyclerview.widget.RecyclerView.OnScrollListener {
    Callback callback;

    public OnScrollListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView recyclerView, int dx, int dy) {
        callback.onScrolled((RecyclerView) recyclerView);
    }

    public interface Callback {
        void onScrolled(RecyclerView recyclerView);
    }
}
