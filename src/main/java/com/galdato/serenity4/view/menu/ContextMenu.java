/*
 * Ordered, mutable list of ContextMenuItems, which ContextMenuView draws in list order. The
 * list-taking constructor, with and setItemList keep the caller's list itself, so the caller's
 * later changes appear here and addItem writes into that same list.
 */
package com.galdato.serenity4.view.menu;

import java.util.ArrayList;
import java.util.List;

public class ContextMenu {

	List<ContextMenuItem> itemList = new ArrayList<>();

	public ContextMenu() {

	}

	public ContextMenu(List<ContextMenuItem> itemList) {
		this.itemList = itemList;
	}

	public static ContextMenu get() {
		return new ContextMenu();
	}

	public static ContextMenu with(List<ContextMenuItem> itemList) {
		return new ContextMenu(itemList);
	}

	public void addItem(ContextMenuItem contextMenuItem) {
		itemList.add(contextMenuItem);
	}

	public List<ContextMenuItem> getItemList() {
		return itemList;
	}

	public void removeItem(ContextMenuItem contextMenuItem) {
		itemList.remove(contextMenuItem);
	}

	public void setItemList(List<ContextMenuItem> itemList) {
		this.itemList = itemList;
	}

}
