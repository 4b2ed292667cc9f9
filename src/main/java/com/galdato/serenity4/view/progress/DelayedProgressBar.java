/*
 * A progress bar that stays hidden during short loads and fades in only when a load is still
 * running after a delay. It fades out and goes away when progress reaches 100. setProgress drives
 * all of it: values have to rise within one load, and resetProgress starts a new load. A shared
 * flag links the delayed reveal to the completion step, so a load that finishes early is never
 * shown.
 */
package com.galdato.serenity4.view.progress;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.galdato.serenity4.app.timing.Delayer;
import com.galdato.serenity4.view.animation.AnimationListener;

public class DelayedProgressBar extends ProgressBar {
    public static final int PROGRESS_BAR_DELAY = 500;
    public static final int PROGRESS_BAR_FADE_IN_DURATION = 300;
    public static final int PROGRESS_BAR_FADE_OUT_DURATION = 300;

    int delay = PROGRESS_BAR_DELAY;
    int fadeInDuration = PROGRESS_BAR_FADE_IN_DURATION;
    int fadeOutDuration = PROGRESS_BAR_FADE_OUT_DURATION;

    int lastProgress;
    /**
     * Set when a reveal is scheduled and cleared at 100. The delayed task checks it, so the flag
     * both blocks a second schedule and cancels a reveal whose load has already finished.
     */
    boolean hasPendingLoadingAnimation;

    //region Android methods
    public DelayedProgressBar(Context context) {
        super(context);
    }

    public DelayedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DelayedProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //endregion

    //region Properties setters
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setFadeInDuration(int fadeInDuration) {
        this.fadeInDuration = fadeInDuration;
    }

    public void setFadeOutDuration(int fadeOutDuration) {
        this.fadeOutDuration = fadeOutDuration;
    }
    //endregion

    //region UI update methods
    public void resetProgress() {
        lastProgress = 0;
    }

    @Override
    public void setProgress(int progress) {
        // Repeated or lower values are dropped. After a load reaches 100, resetProgress has to be
        // called, or every later value up to 100 is ignored.
        if (progress <= lastProgress) {
            return;
        }
        lastProgress = progress;

        if (progress > 0 && progress < 100) {
            // A reveal only starts from GONE, so the bar has to begin as GONE; a bar that is
            // merely INVISIBLE never gets scheduled here.
            if (getVisibility() == View.GONE) {
                if (!hasPendingLoadingAnimation) {
                    hasPendingLoadingAnimation = true;
                    // Example with the defaults: progress 30 schedules a reveal after 500. If 100
                    // arrives first, the flag is cleared and nothing appears. Otherwise the bar
                    // restarts from 0, animates to the captured 30 and fades in over 300 ms.
                    Delayer.run(() -> {
                        if (hasPendingLoadingAnimation) {
                            super.setProgress(0);
                            ProgressCompat.animateProgress(this, progress);
                            Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
                            anim.setDuration(fadeInDuration);
                            startAnimation(anim);
                            setVisibility(View.VISIBLE);
                        }
                    }, delay);
                }
            }
        }

        // While the bar is hidden, values only update lastProgress; once it is visible, each new
        // value is animated.
        if (getVisibility() == View.VISIBLE) {
            ProgressCompat.animateProgress(this, progress);
        }

        if (progress == 100) {
            hasPendingLoadingAnimation = false;
            if (getVisibility() == View.VISIBLE) {
                Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
                anim.setDuration(fadeOutDuration);
                // GONE is set only when the fade-out ends, so the bar stays visible while it
                // fades.
                anim.setAnimationListener(AnimationListener.onEnd(() -> {
                    setVisibility(View.GONE);
                }));
                startAnimation(anim);
            }
        }
    }
    //endregion
}
