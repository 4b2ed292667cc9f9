package com.galdato.serenity4.view.list;

import androidx.annotation.NonNull;

/**
 * Keeps the list at its bottom or top: while the list is at that end, rows that arrive scroll it
 * to the end again. The adapter must be set before this is created.
 */
public class AutoScroller extends androidx.recyclerview.widget.RecyclerView.OnScrollListener {
    public enum Target { BOTTOM, TOP }

    RecyclerView recyclerView;
    RecyclerView.Adapter adapter;
    Target target;
    boolean isAtTarget;

    androidx.recyclerview.widget.RecyclerView.AdapterDataObserver observer = new androidx.recyclerview.widget.RecyclerView.AdapterDataObserver() {
        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (isAtTarget) {
                scrollToTarget();
            }
        }
    };

    public AutoScroller(RecyclerView recyclerView, Target target) {
        this.recyclerView = recyclerView;
        this.target = target;
        this.adapter = recyclerView.getAdapter();
        adapter.registerAdapterDataObserver(observer);
        // A list that is empty or not yet laid out counts as being at its end.
        isAtTarget = recyclerView.getChildCount() == 0 || checkIsAtTarget();
    }

    protected boolean checkIsAtTarget() {
        return target == Target.BOTTOM ? recyclerView.isScrolledToBottom() : recyclerView.isScrolledToTop();
    }

    public void onDestroy() {
        if (adapter != null) {
            adapter.unregisterAdapterDataObserver(observer);
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(this);
        }
        adapter = null;
        recyclerView = null;
    }

    @Override
    public void onScrolled(@NonNull androidx.recyclerview.widget.RecyclerView rv, int dx, int dy) {
        isAtTarget = checkIsAtTarget();
    }

    protected void scrollToTarget() {
        if (target == Target.BOTTOM) {
            recyclerView.scrollToBottom(false);
        }
        else {
            recyclerView.scrollToTop(false);
        }
    }
}
