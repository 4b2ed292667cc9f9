/*
 * Holds a title and the click handler to run for it; both are set once in the constructor and only
 * read afterwards.
 */
package com.galdato.serenity4.view.settings;

import android.view.View;

public class SettingsButton {
    String title;
    View.OnClickListener onClickListener;

    public SettingsButton(String title, View.OnClickListener onClickListener) {
        this.title = title;
        this.onClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    public String getTitle() {
        return title;
    }
}
