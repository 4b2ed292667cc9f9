package com.galdato.serenity4.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-to-refresh container. It carries the fixed id ID, under which load handlers find the
 * refreshable layout of a screen; an id from a layout file is replaced by it.
 */
public class SwipeRefreshLayout extends androidx.swiperefreshlayout.widget.SwipeRefreshLayout {
    public static final int ID = 9001;

    public SwipeRefreshLayout(Context context) {
        super(context);
        setId(ID);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setId(ID);
    }
}
