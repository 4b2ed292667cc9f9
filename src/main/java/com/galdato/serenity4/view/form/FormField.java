/*
 * Base class for form fields. It holds the value button that subclasses assign, switches that
 * button's colors between highlighted and normal, and wraps the standard view state with Icepick
 * so the @State fields of the subclasses are saved and restored. Exceptions in either Icepick call
 * or in the framework restore are printed and swallowed.
 */
package com.galdato.serenity4.view.form;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.galdato.serenity4.R;

import icepick.Icepick;
import icepick.State;

public class FormField extends FrameLayout {
    /**
     * When false, highlightValue always uses the normal colors, whatever the value.
     */
    @State boolean highlightSelected;
    /**
     * Must be assigned by a subclass before highlightValue is called.
     */
    MaterialButton valueView;

    public FormField(Context context) {
        super(context);
    }

    public FormField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormField(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void highlightValue(boolean hasValue) {
        if (highlightSelected && hasValue) {
            valueView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.highlighted_beta_button_background));
            valueView.setRippleColorResource(R.color.highlighted_beta_button_ripple);
            valueView.setTextColor(ContextCompat.getColor(getContext(), R.color.highlighted_beta_button));
        } else {
            valueView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.beta_button_background));
            valueView.setRippleColorResource(R.color.beta_button_ripple);
            valueView.setTextColor(ContextCompat.getColor(getContext(), R.color.beta_button));
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try {
            // Icepick fills the @State fields and returns the inner framework state, which must be
            // what reaches super, since View expects its own state type.
            state = Icepick.restoreInstanceState(this, state);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            super.onRestoreInstanceState(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        try {
            // Wraps the framework state together with the @State fields of this class and its
            // subclasses.
            state = Icepick.saveInstanceState(this, state);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }
}
