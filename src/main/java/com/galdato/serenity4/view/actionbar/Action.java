/*
 * Holds one action bar entry: the constructor fills icon, title and click handler, while iconTint
 * starts at 0 and isEnabled at true, and the class itself offers no setters for either.
 */
package com.galdato.serenity4.view.actionbar;

import android.view.View;

/**
 * One entry of an ActionBar. iconTint is a colour resource id; 0 means the default action_button.
 */
public class Action {
    int iconId;
    String title;
    View.OnClickListener onClickListener;
    int iconTint;
    boolean isEnabled = true;

    public Action(int iconId, String title, View.OnClickListener onClickListener) {
        this.iconId = iconId;
        this.title = title;
        this.onClickListener = onClickListener;
    }

    public int getIconId() {
        return iconId;
    }

    public int getIconTint() {
        return iconTint;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
