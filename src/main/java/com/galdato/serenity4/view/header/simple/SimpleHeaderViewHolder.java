/*
 * Binds a header row whose text always shows and whose cancel icon appears only for cancelable
 * items. The constructor looks up the three child views once, and bind fills them on every reuse.
 * Tapping the cancel area runs onCancelClick, which records the cancellation on the item through a
 * Context, then drops the row from the adapter's list and tells the adapter.
 */
package com.galdato.serenity4.view.header.simple;

import android.view.View;
import android.widget.TextView;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.list.RecyclerView;

public class SimpleHeaderViewHolder extends RecyclerView.ViewHolder<SimpleHeaderItem> {
    public static final int VIEW_TYPE = 90000;
    TextView textView;
    View cancelIconView;
    View cancelClickArea;

    @Override
    public void bind(SimpleHeaderItem item) {
        textView.setText(item.getText());
        if (item.isCancelable()) {
            // getAdapterPosition() runs inside the lambda, so the position is read at tap time,
            // not at bind time; rows removed above this one after binding don't leave a stale
            // index.
            cancelClickArea.setOnClickListener(view -> onCancelClick(item, getAdapterPosition()));
            cancelIconView.setVisibility(View.VISIBLE);
        } else {
            // Holders are reused, so a non-cancelable item must clear a listener left by an
            // earlier cancelable one.
            cancelClickArea.setOnClickListener(null);
            cancelIconView.setVisibility(View.GONE);
        }
    }

    public SimpleHeaderViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        textView = itemView.findViewById(R.id.text);
        cancelIconView = itemView.findViewById(R.id.cancel_icon);
        cancelClickArea = itemView.findViewById(R.id.cancel_click_area);
    }

    protected void onCancelClick(SimpleHeaderItem item, int position) {
        // A second tap before the removal has run finds no position; the row is already going.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        item.setHasBeenCancelled(getContext(), true);
        // The list must shrink before notifyItemRemoved, so the adapter sees a count one lower
        // when it updates.
        getAdapter().getItemList().remove(position);
        getAdapter().notifyItemRemoved(position);
    }
}
