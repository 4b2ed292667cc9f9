package com.galdato.serenity4.view.list;

import androidx.annotation.NonNull;

/**
 * Asks the Pageable for its next page whenever the list is scrolled to its bottom, or to its top
 * when reversed.
 */
public class InfinityScroller extends androidx.recyclerview.widget.RecyclerView.OnScrollListener {
    RecyclerView recyclerView;
    Pageable pageable;
    boolean isReverse;

    public InfinityScroller(RecyclerView recyclerView, Pageable pageable) {
        this(recyclerView, pageable, false);
    }

    public InfinityScroller(RecyclerView recyclerView, Pageable pageable, boolean isReverse) {
        this.recyclerView = recyclerView;
        this.pageable = pageable;
        this.isReverse = isReverse;
    }

    @Override
    public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView rv, int dx, int dy) {
        boolean isAtEnd = isReverse ? recyclerView.isScrolledToTop() : recyclerView.isScrolledToBottom();
        if (isAtEnd && pageable.canLoadNextPage()) {
            pageable.loadNextPage();
        }
    }
}
