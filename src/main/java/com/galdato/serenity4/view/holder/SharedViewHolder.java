package com.galdato.serenity4.view.holder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentTransaction;

/**
 * Add views to this. Use these when you are starting a new Activity or a new Fragment and you want a shared view transition.
 */
public class SharedViewHolder extends ArrayMap<String, View> {
    Context context;

    @Override
    public View put(@NonNull String name, View view) {
        ViewCompat.setTransitionName(view, name);
        // Only the first view put decides the context. The application context is kept so the map
        // doesn't hold an Activity alive. It stays null until something is put.
        context = context == null ? view.getContext().getApplicationContext() : context;
        // Same key replaces the earlier view, so only the last view under a name takes part.
        return super.put(name, view);
    }

    public static SharedViewHolder create() {
        return new SharedViewHolder();
    }

    /**
     * @param name must be unique.
     */
    public SharedViewHolder add(@NonNull String name, View view) {
        // Goes through the overridden put, so views added here get the same handling as direct
        // puts.
        put(name, view);
        return this;
    }

    public SharedViewHolder addViewsToTransaction(@NonNull FragmentTransaction transaction) {
        for (View view: values()) {
            transaction.addSharedElement(view, ViewCompat.getTransitionName(view));
        }
        return this;
    }

    public Context getContext() {
        return context;
    }
}
