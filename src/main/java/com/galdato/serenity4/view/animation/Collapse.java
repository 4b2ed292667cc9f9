/*
 * Animates a view's layout height from its measured height at construction down to a target
 * height, 0 by default, by rewriting its layout params on each frame. A collapse to 0 also sets
 * the view GONE on the last frame. instant runs the same animation with zero duration instead of
 * setting the height directly.
 */
package com.galdato.serenity4.view.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galdato.serenity4.app.log.Log;

public class Collapse {
    public static final int DEFAULT_DURATION = 200;

    View view;

    int initialHeight;
    int targetHeight;

    // Static methods
    public static void view(View view) {
        // Collapse
        view(view, 0);
    }

    public static void view(View view, int height) {
        // Collapse
        new Collapse(view, height).animate();
    }

    // Construction
    public Collapse(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;

        init();
    }

    protected void init() {
        // The start height is captured once, at construction, so the view needs to be measured by
        // then; an unmeasured view reports 0.
        initialHeight = view.getMeasuredHeight();
    }

    // Animation
    public void animate() {
        animate(DEFAULT_DURATION);
    }

    public void animate(int duration) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1f) {
                    setNewHeight(targetHeight);

                    // Hide if collapsed to 0 height
                    if (targetHeight == 0) {
                        view.setVisibility(View.GONE);
                    }
                }
                else {
                    // Height falls linearly; e.g. from 300 to 0, at time 0.5 it is 300 - 150 =
                    // 150.
                    setNewHeight(initialHeight - ((int) ((initialHeight - targetHeight) * interpolatedTime)));
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public void instant() {
        animate(0);
    }

    public void run(boolean animated) {
        if (animated) {
            animate();
        }
        else {
            instant();
        }
    }

    // Height
    protected void setNewHeight(int newHeight) {
        view.getLayoutParams().height = newHeight;
        view.requestLayout();

        Log.d("Collapse", "height: " + newHeight);
    }
}
