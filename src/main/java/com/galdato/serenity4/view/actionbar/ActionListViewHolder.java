package com.galdato.serenity4.view.actionbar;

import android.view.View;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.list.RecyclerView;

public class ActionListViewHolder extends RecyclerView.ViewHolder<ActionList> {
    /**
     * Adapter view type for this holder. It must differ from every other view type in the same
     * adapter.
     */
    public static final int VIEW_TYPE = 99001;

    ActionBar actionBar;
    View topSeparator;
    View bottomSeparator;

    public ActionListViewHolder(View view, RecyclerView.Adapter adapter) {
        super(view, adapter);
        // Initialise views
        actionBar = view.findViewById(R.id.action_bar);
        topSeparator = view.findViewById(R.id.top_separator);
        bottomSeparator = view.findViewById(R.id.bottom_separator);
    }

    @Override
    public void bind(ActionList actionList) {
        // Update views with given data
        int index = getLayoutPosition();

        // Top separator
        boolean isFirstActionList = index == 0;
        // Only the item at layout position 0 hides its top separator.
        topSeparator.setVisibility(isFirstActionList ? View.GONE : View.VISIBLE);

        // Actions
        // The bar is cleared first, so a rebound or recycled holder shows only this list's actions.
        actionBar.clear();
        for (Action action : actionList) {
            actionBar.addAction(action);
        }
    }
}
