/*
 * Panel that lists a ContextMenu's items as ContextMenuItemView rows inside its inflated menu
 * container and fades in and out. setContextMenu rebuilds every row from the current item list,
 * and each row's click goes through onItemClick. The panel starts invisible, and show and hide
 * each pair a fade animation with the matching visibility.
 */
package com.galdato.serenity4.view.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.galdato.serenity4.R;

public class ContextMenuView extends FrameLayout {

	ContextMenu contextMenu;
	ViewGroup menu;
	ContextMenuItemSelectListener selectListener;

	public ContextMenuView(Context context) {
		super(context);
		init();
	}

	public ContextMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContextMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	protected void drawMenuItem(ContextMenuItem contextMenuItem) {
		ContextMenuItemView view = new ContextMenuItemView(getContext(), contextMenuItem);
		view.setSelectListener(this::onItemClick);
		menu.addView(view);
	}

	/**
	 * Clearing first stops rows from an earlier menu from piling up when the same view is reused
	 * for another menu.
	 */
	protected void drawMenuItems() {
		menu.removeAllViews();
		for (ContextMenuItem item : contextMenu.getItemList())
			drawMenuItem(item);
		requestLayout();
	}

	/**
	 * The parent keeps drawing a child while it has an animation, so the fade-out still shows
	 * after INVISIBLE is set; callers attach an end listener through getAnimation.
	 */
	public ContextMenuView hide() {
		startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
		setVisibility(View.INVISIBLE);
		return this;
	}

	protected void init() {
		initLayout();
	}

	protected void initLayout() {
		View view = inflate(getContext(), R.layout.context_menu, this);
		menu = view.findViewById(R.id.menu);
		setVisibility(View.INVISIBLE);
	}

	// A menu-wide listener takes precedence over the item's own listener
	protected void onItemClick(ContextMenuItem item) {
		(selectListener == null? item.getSelectListener() : selectListener).onContextItemSelected(item);
	}

	public ContextMenuView setContextMenu(ContextMenu contextMenu) {
		this.contextMenu = contextMenu;
		drawMenuItems();
		return this;
	}

	/**
	 * Reads index 0 as x and index 1 as y, in pixels within the parent.
	 */
	public ContextMenuView setPosition(int[] location) {
		setX(location[0]);
		setY(location[1]);
		return this;
	}

	public ContextMenuView setSelectListener(ContextMenuItemSelectListener selectListener) {
		this.selectListener = selectListener;
		return this;
	}

	public ContextMenuView show() {
		startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
		setVisibility(View.VISIBLE);
		return this;
	}

}
