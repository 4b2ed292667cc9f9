/*
 * Callback pair that is told when a context menu opens and when it closes.
 */
package com.galdato.serenity4.view.menu;

public interface ContextMenuListener {
	void onContextMenuOpened();
	void onContextMenuClosed();
}
