/*
 * Animates a view's height up to a target height, starting from its current height or from 1 pixel
 * when it is GONE, and then leaves it at wrap content. A target of 0 means the natural height,
 * measured at the parent's width. Construction already sets the start height and makes the view
 * visible, so the view shows at that height before animate or instant is called.
 */
package com.galdato.serenity4.view.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.galdato.serenity4.app.log.Log;

public class Expand {
    public static final int DEFAULT_DURATION = 200;

    int initialHeight;
    int targetHeight;
    View view;

    // Static methods
    public static void view(View view) {
        // Expand
        view(view, 0);
    }

    public static void view(View view, int height) {
        // Expand
        new Expand(view, height).animate();
    }

    // Construction
    public Expand(View view, int targetHeight) {
        this.view = view;
        this.targetHeight = targetHeight;

        init();
    }

    protected void init() {
        // Initial height
        boolean invisible = view.getVisibility() == View.GONE;
        // A GONE view starts from 1 pixel, whatever its last measured height was.
        initialHeight = invisible ? 1 : view.getMeasuredHeight();

        // Target height
        if (targetHeight == 0) {
            // Measures the content at the parent's width to find the natural height used as the
            // target.
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            // The parent must already be laid out, since its width is the exact width used for
            // measuring.
            targetHeight = view.getMeasuredHeight();
        }

        setNewHeight(initialHeight);
        view.setVisibility(View.VISIBLE);
    }

    // Animate
    public void animate() {
        animate(DEFAULT_DURATION);
    }

    public void animate(int duration) {
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame sets wrap content rather than the target number, so the view can
                // resize later; earlier frames grow linearly, e.g. from 1 to 201 at time 0.5 gives
                // 100 + 1 = 101.
                if (interpolatedTime == 1f) {
                    // Wrap content
                    setNewHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                else {
                    // Expand
                    setNewHeight((int) ((targetHeight - initialHeight) * interpolatedTime) + initialHeight);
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

        Log.d("Expand", "height: " + newHeight);
    }
}
