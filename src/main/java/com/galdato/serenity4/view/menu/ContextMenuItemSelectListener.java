/*
 * Callback that receives the context menu item the user selected.
 */
package com.galdato.serenity4.view.menu;

public interface ContextMenuItemSelectListener {
	void onContextItemSelected(ContextMenuItem item);
}
