/*
 * Holds one popup menu entry: an icon, a label given either as a string resource id or as literal
 * text, and the listener to call when the entry is chosen. Each static with factory calls the
 * matching constructor. Readers such as the item view use hasLabel to choose between the text and
 * the resource id, so the constructor used decides which label appears.
 */
package com.galdato.serenity4.view.popup;

public class PopupMenuItem {
    PopupMenuItemSelectListener selectListener;

    int icon;
    int labelId;
    String label;

    //region Constructors
    public PopupMenuItem(int icon, int labelId, PopupMenuItemSelectListener selectListener) {
        this.selectListener = selectListener;
        this.icon = icon;
        this.labelId = labelId;
    }

    public PopupMenuItem(int icon, String label, PopupMenuItemSelectListener selectListener) {
        this.selectListener = selectListener;
        this.icon = icon;
        this.label = label;
    }
    //endregion

    //region Building method
    public static PopupMenuItem with(int icon, int labelId, PopupMenuItemSelectListener selectListener) {
        return new PopupMenuItem(icon, labelId, selectListener);
    }

    public static PopupMenuItem with(int icon, String label, PopupMenuItemSelectListener selectListener) {
        return new PopupMenuItem(icon, label, selectListener);
    }
    //endregion

    //region Getters & Setters
    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public int getLabelId() {
        return labelId;
    }

    public PopupMenuItemSelectListener getSelectListener() {
        return selectListener;
    }

    /**
     * A non-null text label wins over labelId. Setting the label to null makes readers fall back
     * to labelId, which stays 0 when the text constructor was used.
     */
    public boolean hasLabel() {
        return label != null;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setSelectListener(PopupMenuItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }
    //endregion
}
