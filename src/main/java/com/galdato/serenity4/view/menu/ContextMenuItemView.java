/*
 * One row of a context menu: inflates the item layout into itself, shows the item's icon and
 * label, and sends clicks on the row to a select listener along with the item it was built for.
 * ContextMenuView creates each row with the two-argument constructor and then sets the listener.
 */
package com.galdato.serenity4.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.button.RoundIcon;

public class ContextMenuItemView extends FrameLayout {

	ContextMenuItem contextMenuItem;

	RoundIcon iconView;
	View itemView;
	TextView labelView;

	public ContextMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, ContextMenuItem item) {
		super(context, attrs, defStyleAttr, defStyleRes);
		this.contextMenuItem = item;
	}

	public ContextMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, ContextMenuItem item) {
		super(context, attrs, defStyleAttr);
		this.contextMenuItem = item;
	}

	public ContextMenuItemView(Context context, AttributeSet attrs, ContextMenuItem item) {
		super(context, attrs);
		this.contextMenuItem = item;
	}

	/**
	 * Only this constructor runs init, so only rows built through it have their child views found
	 * and filled.
	 */
	public ContextMenuItemView(Context context, ContextMenuItem item) {
		super(context);
		this.contextMenuItem = item;
		init();
	}

	protected void init() {
		initLayout();
	}

	protected void initLayout() {
		inflate(getContext(), R.layout.context_menu_item, this);

		itemView = findViewById(R.id.context_menu_item);
		iconView = findViewById(R.id.context_menu_item_icon);
		labelView = findViewById(R.id.context_menu_item_label);
		updateViews();
	}

	/**
	 * itemView is set in initLayout, so init must have run before this is called.
	 */
	public void setSelectListener(ContextMenuItemSelectListener selectListener) {
		itemView.setOnClickListener(view -> selectListener.onContextItemSelected(contextMenuItem));
	}

	/**
	 * Label text is used when present; otherwise labelId is resolved as a string resource, which
	 * throws for zero or an unknown id.
	 */
	protected void updateViews() {
		iconView.setIcon(contextMenuItem.getIcon());
		if (contextMenuItem.hasLabel())
			labelView.setText(contextMenuItem.getLabel());
		else
			labelView.setText(getContext().getString(contextMenuItem.getLabelId()));
	}

}
