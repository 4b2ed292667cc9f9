/*
 * The onEnd factory lets callers pass only the end action, where an Animation.AnimationListener is
 * expected.
 */
package com.galdato.serenity4.view.animation;

import android.view.animation.Animation;

/**
 * Animation.AnimationListener that runs a Runnable when the animation ends and ignores the rest.
 */
public class AnimationListener implements Animation.AnimationListener {
    Runnable runOnEnd;

    public AnimationListener(Runnable runOnEnd) {
        this.runOnEnd = runOnEnd;
    }

    public static Animation.AnimationListener onEnd(Runnable runOnEnd) {
        return new AnimationListener(runOnEnd);
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        // runOnEnd must be non-null, since it is called here without a check.
        runOnEnd.run();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
