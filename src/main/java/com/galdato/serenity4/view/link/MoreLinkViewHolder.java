/*
 * Binds a MoreLink by setting its click listener on the whole row; no child views are looked up.
 */
package com.galdato.serenity4.view.link;

import android.view.View;

import com.galdato.serenity4.view.list.RecyclerView;

public class MoreLinkViewHolder extends RecyclerView.ViewHolder<MoreLink> {
    public static final int VIEW_TYPE = 1099;

    @Override
    public void bind(MoreLink link) {
        itemView.setOnClickListener(link.getOnClickListener());
    }

    public MoreLinkViewHolder(View view, RecyclerView.Adapter adapter) {
        super(view, adapter);
    }
}
