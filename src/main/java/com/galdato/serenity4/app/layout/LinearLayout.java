/*
 * Puts Icepick around the framework's view state. On save, the superclass state is wrapped
 * together with this view's fields. On restore, Icepick takes its fields out and hands the
 * remaining superclass state back to super. The framework saves a view's state only when the view
 * has an id.
 */
package com.galdato.serenity4.app.layout;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;

import icepick.Icepick;

/**
 * LinearLayout whose @State fields are saved and restored through Icepick.
 */
public class LinearLayout extends android.widget.LinearLayout {

    public LinearLayout(Context context) { super(context); }
    public LinearLayout(Context context, AttributeSet attrs) { super(context, attrs); }
    public LinearLayout(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }
}
