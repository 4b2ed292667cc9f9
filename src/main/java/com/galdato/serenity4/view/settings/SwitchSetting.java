package com.galdato.serenity4.view.settings;

import android.widget.CompoundButton;

import java.util.Objects;

import java.lang.ref.WeakReference;

/**
 * Data for one SwitchSettingView row: either singleText alone, or title, text and description.
 */
public class SwitchSetting {
    String description;
    boolean isChecked;
    /**
     * Held weakly, so the setting never keeps its listener alive. Callers must keep their own
     * reference or getListener returns null after collection.
     */
    WeakReference<CompoundButton.OnCheckedChangeListener> listener;
    String singleText;
    String text;
    String title;

    /**
     * Constructs a SwitchSetting with title, text, description, and checked state
     */
    public SwitchSetting(String  title,
                         String  text,
                         String  description,
                         boolean isChecked) {
        this.title = title;
        this.text = text;
        this.description = description;
        this.isChecked = isChecked;
    }

    /**
     * Constructs a SwitchSetting with title, text, and checked state
     */
    public SwitchSetting(String  title,
                         String  text,
                         boolean isChecked) {
        this.title = title;
        this.text = text;
        this.isChecked = isChecked;
    }

    /**
     * Constructs a SwitchSetting with a single text field and a checked state
     */
    public SwitchSetting(String  singleText,
                         boolean isChecked) {
        // SwitchSettingView.update uses single-line mode whenever singleText is non-null.
        this.singleText = singleText;
        this.isChecked = isChecked;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Get the on checked change listener
     * @return the listener (or null if one has not been set or it has been garbage collected)
     */
    public CompoundButton.OnCheckedChangeListener getListener() {
        return listener == null ? null : listener.get();
    }

    public String getSingleText() {
        return singleText;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        // The listener is left out, so settings that differ only in their listener hash alike.
        return Objects.hash(singleText, title, text, description, isChecked);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Define an on checked change listener
     * @param listener the listener
     */
    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        // A null listener is wrapped too; getListener then returns null.
        this.listener = new WeakReference<>(listener);
    }

    public void setSingleText(String singleText) {
        this.singleText = singleText;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
