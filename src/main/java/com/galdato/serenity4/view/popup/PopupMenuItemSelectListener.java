/*
 * Single-method callback that receives the PopupMenuItem passed to onPopupItemSelected.
 */
package com.galdato.serenity4.view.popup;

public interface PopupMenuItemSelectListener {
    void onPopupItemSelected(PopupMenuItem item);
}
