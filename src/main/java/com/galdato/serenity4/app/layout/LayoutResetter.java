package com.galdato.serenity4.app.layout;

import androidx.fragment.app.Fragment;

/**
 * Resets a fragment's layout when the fragment supports it.
 */
public class LayoutResetter {

    Fragment fragment;

    public LayoutResetter(Fragment fragment) {
        this.fragment = fragment;
    }

    public static LayoutResetter with(Fragment fragment) {
        return new LayoutResetter(fragment);
    }

    /**
     * @return false for null or a fragment that is no ResettableLayout
     */
    public boolean tryBest() {
        if (fragment instanceof ResettableLayout) {
            return ((ResettableLayout) fragment).resetLayout();
        }
        return false;
    }
}
