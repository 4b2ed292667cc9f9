/*
 * Full-screen overlay that hosts the ContextMenuView inflated from its layout. show attaches it to
 * the activity's content area and tints the status and navigation bars with the dimmed colour.
 * hide sets both bars to the navigation bar background colour and detaches the overlay from its
 * parent. Every method that touches the window casts the view's context to Activity, so the layout
 * must be created with an Activity context.
 */
package com.galdato.serenity4.view.menu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;

public class ContextLayout extends FrameLayout {

	ContextMenuView contextMenuView;

	public ContextLayout(Context context) {
		super(context);
		init();
	}

	public ContextLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ContextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Both bars get the same colour so they match the dimmed overlay behind the menu.
	 */
	protected void dimBackground() {
		Activity activity = (Activity) getContext();
		int color = ContextCompat.getColor(getContext(), R.color.dimmed_background);
		activity.getWindow().setNavigationBarColor(color);
		activity.getWindow().setStatusBarColor(color);
	}

	public ContextMenuView getContextMenuView() {
		return contextMenuView;
	}

	/**
	 * The bars are reset even when the overlay is already detached, and the parent check lets a
	 * second call pass without a null parent.
	 */
	public void hide() {
		undimBackground();
		if (getParent() != null)
			((ViewGroup)getParent()).removeView(this);
	}

	protected void init() {
		initLayout();
	}

	/**
	 * Inflating with this as root adds the layout as a child and returns this, so the lookup finds
	 * the menu view inside the overlay.
	 */
	protected void initLayout() {
		View view = inflate(getContext(), R.layout.context_layout, this);
		contextMenuView = view.findViewById(R.id.context_menu_view);
	}

	/**
	 * MATCH_PARENT on both axes covers the whole content area, so taps outside the menu land on
	 * this layout. A layout that is still attached is not added again.
	 */
	public void show() {
		if (getParent() == null)
			((Activity)getContext()).addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		dimBackground();
	}

	/**
	 * The bars are set to the navigation bar background colour, not to whatever colour they had
	 * before show.
	 */
	protected void undimBackground() {
		Activity activity = (Activity) getContext();
		int color = ContextCompat.getColor(getContext(), R.color.navigation_bar_background);
		activity.getWindow().setNavigationBarColor(color);
		activity.getWindow().setStatusBarColor(color);
	}

}
