/*
 * Value holder for one menu entry: an icon resource, a label given either as text or as a string
 * resource id, and the listener to run when the entry is chosen. The int constructors leave label
 * null and the String ones leave labelId at zero. ContextMenuItemView uses hasLabel to choose
 * between them, so a non-null label wins over any labelId.
 */
package com.galdato.serenity4.view.menu;

public class ContextMenuItem {

	int icon, labelId;
	String label;
	ContextMenuItemSelectListener selectListener;

	public ContextMenuItem(int icon, int labelId, ContextMenuItemSelectListener selectListener) {
		this.selectListener = selectListener;
		this.icon = icon;
		this.labelId = labelId;
	}

	public static ContextMenuItem with(int icon, int labelId, ContextMenuItemSelectListener selectListener) {
		return new ContextMenuItem(icon, labelId, selectListener);
	}

	public ContextMenuItem(int icon, String label, ContextMenuItemSelectListener selectListener) {
		this.selectListener = selectListener;
		this.icon = icon;
		this.label = label;
	}

	public static ContextMenuItem with(int icon, String label, ContextMenuItemSelectListener selectListener) {
		return new ContextMenuItem(icon, label, selectListener);
	}

	public int getIcon() {
		return icon;
	}

	public String getLabel() {
		return label;
	}

	public int getLabelId() {
		return labelId;
	}

	public ContextMenuItemSelectListener getSelectListener() {
		return selectListener;
	}

	public boolean hasLabel() {
		return label != null;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	/**
	 * Setting null makes the row fall back to the labelId resource.
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public void setSelectListener(ContextMenuItemSelectListener selectListener) {
		this.selectListener = selectListener;
	}

}
