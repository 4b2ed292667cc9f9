/*
 * A TextView that always renders in the app's medium font. The font is applied after the
 * superclass constructor, so it replaces any font family given in XML attributes or styles.
 */
package com.galdato.bahn.view.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.galdato.bahn.R;

/**
 * Sets the font of the TextView to the medium font, disregarding the font family
 * set via XML.
 */
public class BoldTextView extends AppCompatTextView {

    /**
     * Shared by every instance, so the font resource is loaded once and reused by later views.
     */
    static Typeface typeface;

    public BoldTextView(Context context) {
        super(context);
        init();
    }

    public BoldTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoldTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        // Only the first view to be constructed pays for the lookup; the static field is never
        // cleared afterwards.
        if (typeface == null) {
            typeface = ResourcesCompat.getFont(getContext(), R.font.medium);
        }
        setTypeface(typeface);
    }
}
