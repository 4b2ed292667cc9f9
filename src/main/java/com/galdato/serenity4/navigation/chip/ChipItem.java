/*
 * Describes one navigation chip: its text, icon, colors, tag, click listener and flags for
 * visibility, sorting and enabled state. Setters return the item so calls can be chained. The
 * enabled state is tracked against a separate default, so hasChanged reports a toggle and reset
 * undoes it. The click listener is held weakly and is left out of serialization.
 */
package com.galdato.serenity4.navigation.chip;

import android.view.View;

import java.util.Objects;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class ChipItem implements Serializable {
    String backgroundColor;
    /**
     * isDefaultEnabled is the baseline that reset and hasChanged compare isEnabled against.
     */
    boolean isDefaultEnabled, isEnabled, isOptional, isSortable, isVisible;
    int iconId;
    /**
     * Weak, so the item does not keep the listener and what it captures alive; transient, so a
     * deserialized item has null here and getOnClickListener returns null.
     */
    transient WeakReference<View.OnClickListener> onClickListener;
    String text, textColor;
    Object tag;

    /**
     * All constructors start the chip visible, sortable and enabled by default; this one sets no
     * listener.
     */
    public ChipItem(Object tag) {
        isVisible = true;
        isSortable = true;
        isDefaultEnabled = true;
        isEnabled = true;
        this.tag = tag;
    }

    public ChipItem setOptional(boolean isOptional) {
        // An optional chip defaults to off and a mandatory one to on: setOptional(true) leaves
        // isDefaultEnabled and isEnabled both false.
        return setOptional(isOptional, !isOptional);
    }

    public ChipItem(Object tag, int iconId, View.OnClickListener onClickListener) {
        isVisible = true;
        isSortable = true;
        isDefaultEnabled = true;
        isEnabled = true;
        this.tag = tag;
        this.iconId = iconId;
        this.onClickListener = new WeakReference<>(onClickListener);
    }

    public ChipItem setOptional(boolean isOptional, boolean isDefaultEnabled) {
        this.isOptional = isOptional;
        this.isDefaultEnabled = isDefaultEnabled;
        // The current state follows the new default, so hasChanged is false right after this call.
        isEnabled = isDefaultEnabled;
        return this;
    }

    public ChipItem(Object tag, String text, int iconId, View.OnClickListener onClickListener) {
        isVisible = true;
        isSortable = true;
        isDefaultEnabled = true;
        isEnabled = true;
        this.tag = tag;
        this.text = text;
        this.iconId = iconId;
        this.onClickListener = new WeakReference<>(onClickListener);
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public int getIcon() {
        return iconId;
    }

    public View.OnClickListener getOnClickListener() {
        // Null when no listener was set, when it has been collected, or after deserialization.
        return onClickListener != null ? onClickListener.get() : null;
    }

    public Object getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public String getTextColor() {
        return textColor;
    }

    public boolean hasChanged() {
        // Example: an optional chip defaults to off; after setEnabled(true) this is true until
        // reset or setEnabled(false).
        return isEnabled != isDefaultEnabled;
    }

    public int hashCode() {
        // Covers the display and state fields but not the listener.
        return Objects.hash(iconId, text, backgroundColor, textColor, tag, isVisible, isSortable, isOptional, isDefaultEnabled, isEnabled);
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isOptional() {
        return isOptional;
    }

    public boolean isSortable() {
        return isSortable;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public ChipItem reset() {
        isEnabled = isDefaultEnabled;
        return this;
    }

    public ChipItem setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }

    public ChipItem setEnabled(boolean isEnabled) {
        this.isEnabled = isEnabled;
        return this;
    }

    public ChipItem setIcon(int iconId) {
        this.iconId = iconId;
        return this;
    }

    public ChipItem setOnClickListener(View.OnClickListener listener) {
        onClickListener = new WeakReference<>(listener);
        return this;
    }

    public ChipItem setSortable(boolean isSortable) {
        this.isSortable = isSortable;
        return this;
    }

    public ChipItem setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ChipItem setText(String text) {
        this.text = text;
        return this;
    }

    public ChipItem setTextColor(String textColor) {
        this.textColor = textColor;
        return this;
    }

    public ChipItem setVisible(boolean isVisible) {
        this.isVisible = isVisible;
        return this;
    }

    public ChipItem(Object tag, String text, View.OnClickListener onClickListener) {
        isVisible = true;
        isSortable = true;
        isDefaultEnabled = true;
        isEnabled = true;
        this.tag = tag;
        this.text = text;
        this.onClickListener = new WeakReference<>(onClickListener);
    }

    /**
     * The tag stays null unless setTag is called later.
     */
    public ChipItem(String text, View.OnClickListener onClickListener) {
        isVisible = true;
        isSortable = true;
        isDefaultEnabled = true;
        isEnabled = true;
        this.text = text;
        this.onClickListener = new WeakReference<>(onClickListener);
    }
}
