package com.galdato.serenity4.view.progress;

import android.widget.ProgressBar;

/**
 * Animates a ProgressBar to a value through setProgress(int, boolean), so a subclass's override of
 * setProgress(int) is not called again.
 */
public class ProgressCompat {
    public static void animateProgress(ProgressBar progressBar, int progress) {
        progressBar.setProgress(progress, true);
    }
}
