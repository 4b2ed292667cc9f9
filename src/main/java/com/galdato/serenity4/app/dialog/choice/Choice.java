/*
 * Holds one selectable option as a string key, a display label and an optional drawable resource
 * id, where an id of 0 means there is no icon. Instances are Serializable so that lists of them
 * can be stored in a Bundle, and the static factories only forward to the constructor.
 */
package com.galdato.serenity4.app.dialog.choice;

import androidx.annotation.DrawableRes;

import java.util.Objects;

import java.io.Serializable;

public class Choice implements Serializable {

    int icon;
    String key;
    String label;

    public static Choice with(String key, String label) {
        return new Choice(key, label, 0);
    }

    public static Choice with(String key, String label, @DrawableRes int icon) {
        return new Choice(key, label, icon);
    }

    public Choice(String key, String label, @DrawableRes int icon) {
        this.key = key;
        this.label = label;
        this.icon = icon;
    }

    @DrawableRes
    public int getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public String getLabel() {
        return label;
    }

    public boolean hasIcon() {
        // Android never assigns 0 as a resource id, so 0 marks "no icon", which is what with(key,
        // label) stores.
        return icon != 0;
    }

    @Override
    public int hashCode() {
        // All three fields feed the hash, so changing any of them through a setter also changes
        // the hash code.
        return Objects.hash(key, label, icon);
    }

    public void setIcon(@DrawableRes int icon) {
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLabel(String label) {
        this.label = label;
    }

}
