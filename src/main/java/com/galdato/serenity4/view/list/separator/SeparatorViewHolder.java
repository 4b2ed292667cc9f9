/*
 * Holds a list row for a Separator item; bind reads nothing from the item, so the row shows only
 * its inflated layout.
 */
package com.galdato.serenity4.view.list.separator;

import android.view.View;

import com.galdato.serenity4.view.list.RecyclerView;

public class SeparatorViewHolder extends RecyclerView.ViewHolder<Separator> {

	public static final int VIEW_TYPE = 1088;

	public SeparatorViewHolder(View view, RecyclerView.Adapter adapter) {
		super(view, adapter);
	}

	@Override
	public void bind(Separator item) {

	}

}
