/*
 * A LinearLayout that inflates the handler_layout resource into itself from any of its three
 * constructors, so it can be declared in XML or created in code. init() and initLayout() are
 * protected hooks that a subclass can override.
 */
package com.galdato.serenity4.app.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.galdato.serenity4.R;

public class HandlerLayout extends android.widget.LinearLayout {

    public HandlerLayout(Context context) {
        super(context);
        init();
    }

    public HandlerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HandlerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        initLayout();
    }

    protected void initLayout() {
        // Passing this as the root attaches the inflated views as children of this layout.
        inflate(getContext(), R.layout.handler_layout, this);
    }

}
