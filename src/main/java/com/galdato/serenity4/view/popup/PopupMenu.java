/*
 * A mutable list of popup items, either created empty or built around a caller's list; get and
 * with are shorthands for the two constructors.
 */
package com.galdato.serenity4.view.popup;

import java.util.ArrayList;
import java.util.List;

public class PopupMenu {

    /**
     * The list constructor and setItemList replace this reference outright, so getItemList returns
     * the live list, not a copy.
     */
    List<PopupMenuItem> itemList = new ArrayList<>();

    public PopupMenu() {

    }

    /**
     * The given list is kept as is, so addItem and removeItem change the caller's list.
     */
    public PopupMenu(List<PopupMenuItem> itemList) {
        this.itemList = itemList;
    }

    public static PopupMenu get() {
        return new PopupMenu();
    }

    public static PopupMenu with(List<PopupMenuItem> itemList) {
        return new PopupMenu(itemList);
    }

    public void addItem(PopupMenuItem popupMenuItem) {
        itemList.add(popupMenuItem);
    }

    public List<PopupMenuItem> getItemList() {
        return itemList;
    }

    public void removeItem(PopupMenuItem popupMenuItem) {
        // Removes only the first equal entry, and does nothing if the item is absent.
        itemList.remove(popupMenuItem);
    }

    public void setItemList(List<PopupMenuItem> itemList) {
        this.itemList = itemList;
    }

}
