/*
 * Drives a context menu for one fragment. openContextMenu fills the overlay's menu view with the
 * given items, attaches and dims the overlay, fades the menu in and registers a back-press
 * observer. Closing by a tap on the overlay, a back press or an item choice fades the menu out.
 * Only when that fade ends is the overlay detached and any pending action run, so an item's action
 * follows the menu's disappearance. The helper observes the fragment's view lifecycle and drops
 * its references on destroy.
 */
package com.galdato.serenity4.view.menu;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.galdato.serenity4.app.layout.Keyboard;
import com.galdato.serenity4.navigation.tabbar.backstack.BackPressObserver;
import com.galdato.serenity4.notification.Vibrator;
import com.galdato.serenity4.view.animation.AnimationListener;

public class ContextMenuHelper implements LifecycleObserver {

	View anchorView;

	BackPressObserver backPressObserver;

	Context context;
	ContextLayout contextLayout;
	Fragment fragment;
	boolean isOpen;
	ContextMenuListener listener;
	Runnable runOnClose;

	/**
	 * The fragment's view must exist here, since getViewLifecycleOwner throws before onCreateView
	 * or after onDestroyView.
	 */
	public ContextMenuHelper(Fragment fragment) {
		fragment.getViewLifecycleOwner().getLifecycle().addObserver(this);
		this.fragment = fragment;
		this.context = fragment.getContext();
		this.contextLayout = new ContextLayout(context);
	}

	public static ContextMenuHelper with(Fragment fragment) {
		return new ContextMenuHelper(fragment);
	}

	public ContextMenuHelper closeMenu() {
		ContextMenuView contextMenuView = contextLayout.getContextMenuView();
		contextMenuView.hide();
		// Once the menu has faded out, the overlay is detached, which un-dims the bars, and the
		// chosen item's action runs.
		contextMenuView.getAnimation().setAnimationListener(AnimationListener.onEnd(this::onMenuHidden));
		if (listener != null)
			listener.onContextMenuClosed();
		// A menu must have been opened first, because backPressObserver is created only in
		// openContextMenu.
		backPressObserver.cancel();
		isOpen = false;
		return this;
	}

	/**
	 * Replaces any action already waiting, so only the latest one runs when the fade-out ends.
	 */
	public ContextMenuHelper closeMenu(Runnable runOnClose) {
		this.runOnClose = runOnClose;
		closeMenu();
		return this;
	}

	public ContextMenuView getContextMenuView() {
		return contextLayout.getContextMenuView();
	}

	protected void initBackPressObserver() {
		// Back press closes an open menu and is consumed; otherwise it passes on
		backPressObserver = BackPressObserver.with(fragment, () -> {
			if (isOpen()) {
				closeMenu();
				return true;
			}
			return false;
		});
	}

	public boolean isOpen() {
		return isOpen;
	}

	/**
	 * Releases the fragment, its context and the overlay once the view is gone; onMenuHidden
	 * checks contextLayout for a fade-out that ends after this.
	 */
	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		fragment = null;
		context = null;
		backPressObserver = null;
		contextLayout = null;
		anchorView = null;
		listener = null;
		runOnClose = null;
	}

	protected void onMenuHidden() {
		if (contextLayout == null)
			return;
		contextLayout.hide();
		// Taken before running, so the action runs once.
		Runnable runnable = runOnClose;
		runOnClose = null;
		if (runnable != null)
			runnable.run();
	}

	/**
	 * Runs the item's own listener only after the menu has faded out, not while it is still
	 * visible.
	 */
	protected void onMenuItemSelected(ContextMenuItem item) {
		closeMenu(() -> item.getSelectListener().onContextItemSelected(item));
	}

	public ContextMenuHelper openContextMenu(View anchorView, ContextMenu contextMenu) {
		this.anchorView = anchorView;

		Vibrator.with(context).tick();
		Keyboard.hide(fragment);

		ContextMenuView contextMenuView = contextLayout.getContextMenuView();
		contextMenuView.setContextMenu(contextMenu);
		contextMenuView.setSelectListener(this::onMenuItemSelected);
		contextLayout.show();
		contextMenuView.show();

		contextLayout.setOnClickListener(view -> {
			closeMenu();
		});
		if (listener != null)
			listener.onContextMenuOpened();

		initBackPressObserver();
		isOpen = true;
		return this;
	}

	public ContextMenuHelper setListener(ContextMenuListener listener) {
		this.listener = listener;
		return this;
	}

}
