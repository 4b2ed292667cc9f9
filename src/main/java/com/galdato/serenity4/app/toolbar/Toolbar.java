/*
 * Extends the AppCompat toolbar so that, when the center_toolbar_title boolean resource is true,
 * the title view is given centered layout params. Each constructor reads that flag in init and
 * aligns any title already present, and both setTitle overrides align again after the superclass
 * has set the text. The title TextView is reached by reflection on the superclass field, and every
 * failure there is printed and ignored, leaving the title where the superclass placed it.
 */
package com.galdato.serenity4.app.toolbar;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galdato.serenity4.R;

import java.lang.reflect.Field;

public class Toolbar extends androidx.appcompat.widget.Toolbar {

    /**
     * Read once in init; while it is false, alignTitle leaves the title view untouched.
     */
    boolean centerTitle = false;

    public Toolbar(@NonNull Context context) {
        super(context);
        init();
    }

    public Toolbar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Toolbar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    public void setTitle(int resId) {
        super.setTitle(resId);
        alignTitle();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        alignTitle();
    }

    protected void alignTitle() {
        if (centerTitle) {

            try {
                // Null means the field could not be read or holds no view; in either case nothing
                // is changed.
                TextView mTitleTextView = getTitleTextView();

                if (mTitleTextView != null) {
                    // Replaces the view's layout params outright, so any margins or gravity the
                    // superclass had assigned are dropped.
                    LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    mTitleTextView.setLayoutParams(params);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    protected TextView getTitleTextView() {
        TextView textView = null;

        try {
            // The title view is private in the support toolbar, so it is read via reflection
            Field mTitleTextViewField = androidx.appcompat.widget.Toolbar.class.getDeclaredField("mTitleTextView");
            mTitleTextViewField.setAccessible(true);
            textView = (TextView) mTitleTextViewField.get(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return textView;
    }

    protected void init() {
        Resources resources = getResources();
        centerTitle = resources.getBoolean(R.bool.center_toolbar_title);
        // A title from the layout was set by the superclass constructor, before the flag was read.
        alignTitle();
    }

}
