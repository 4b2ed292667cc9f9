/*
 * Scrolls a list to the row whose item id matches, found through the adapter's item list; a
 * missing adapter or unknown id leaves the list unchanged. The scroll is posted to run after the
 * view's pending work.
 */
package com.galdato.serenity4.view.list;

import com.galdato.serenity4.model.Finder;

public class RecyclerViewScroller {
    public static RecyclerViewScroller get() {
        return new RecyclerViewScroller();
    }

    public void scrollToItemWithId(RecyclerView recyclerView, int id, boolean smooth) {
        if (recyclerView.getAdapter() != null) {
            int position = Finder.with(recyclerView.getAdapter().getItemList()).findPosition(id);
            if (position > -1) {
                recyclerView.post(smooth ? () -> recyclerView.smoothScrollToPosition(position) : () -> recyclerView.scrollToPosition(position));
            }
        }
    }
}
