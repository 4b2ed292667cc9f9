package com.galdato.serenity4.view.link;

import android.view.View;

import java.util.Objects;

/**
 * Mutable model for one tappable link row: icon resource id, text, caps and caret flags, delete
 * styling, tint colour and click listener. LinkViewHolder.bind and LinkView.update read it. Zero
 * means unset for both the icon id and the colour, as hasIcon and hasColor show.
 */
public class Link {
    int iconId;
    String text;
    boolean textAllCaps;
    boolean hasCaret;
    boolean isDeleteLink;
    int color;
    View.OnClickListener onClickListener;

    /**
     * Text all caps
     */
    public Link(int iconId, String text, View.OnClickListener onClickListener) {
        // Reaches the four-argument constructor with hasCaret false, which turns textAllCaps on.
        this(iconId, text, false, onClickListener);
    }

    public Link(String text, View.OnClickListener onClickListener) {
        // Icon id 0 means no icon, so hasIcon is false.
        this(0, text, false, onClickListener);
    }

    public Link(int iconId, String text, boolean hasCaret, View.OnClickListener onClickListener) {
        // Every constructor short of the full one ends here, so all of them produce all-caps text.
        this(iconId, text, true, hasCaret, onClickListener);
    }

    public Link(int iconId, String text, boolean textAllCaps, boolean hasCaret, View.OnClickListener onClickListener) {
        this.iconId = iconId;
        this.text = text;
        this.textAllCaps = textAllCaps;
        this.hasCaret = hasCaret;
        // isDeleteLink and color keep their defaults of false and 0; set them afterwards with the
        // setters.
        this.onClickListener = onClickListener;
    }

    public int getColor() {
        return color;
    }

    public int getIconId() {
        return iconId;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public String getText() {
        return text;
    }

    public boolean hasCaret() {
        return hasCaret;
    }

    public boolean hasColor() {
        // Colour 0 counts as no colour, so a fully transparent colour cannot be stored as a tint.
        return color != 0;
    }

    public boolean hasIcon() {
        return iconId != 0;
    }

    @Override
    public int hashCode() {
        // Hashes every field except the click listener, so links that differ only in their action
        // hash alike.
        return Objects.hash(iconId, text, textAllCaps, hasCaret, color, isDeleteLink);
    }

    public boolean isDeleteLink() {
        return isDeleteLink;
    }

    public boolean isTextAllCaps() {
        return textAllCaps;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setHasCaret(boolean hasCaret) {
        this.hasCaret = hasCaret;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public void setIsDeleteLink(boolean isDeleteLink) {
        this.isDeleteLink = isDeleteLink;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextAllCaps(boolean textAllCaps) {
        this.textAllCaps = textAllCaps;
    }
}
