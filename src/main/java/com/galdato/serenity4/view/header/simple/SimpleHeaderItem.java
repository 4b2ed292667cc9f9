package com.galdato.serenity4.view.header.simple;

import android.content.Context;

import com.galdato.serenity4.cache.SharedPreferenceCache;

/**
 * Header row data. A cancelled header is remembered under its key in the default cache, so the list
 * builder can leave it out later.
 */
public class SimpleHeaderItem {
    String key;
    String text;
    boolean isCancelable;

    public SimpleHeaderItem(String key, String text, boolean isCancelable) {
        this.key = key;
        this.text = text;
        this.isCancelable = isCancelable;
    }

    public String getText() {
        return text;
    }

    public boolean isCancelable() {
        return isCancelable;
    }

    public void setHasBeenCancelled(Context context, boolean hasBeenCancelled) {
        new SharedPreferenceCache(context).putBoolean(getCacheKey(), hasBeenCancelled);
    }

    protected String getCacheKey() {
        return "SimpleHeaderItem." + key + ".hasBeenCancelled";
    }
}
