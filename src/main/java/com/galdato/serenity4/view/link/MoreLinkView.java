/*
 * LinearLayout that inflates the more-link layout into itself and exists only to carry a click
 * listener. Both the listener constructor and setOnClickListener route the listener to the
 * inflated inner layout.
 */
package com.galdato.serenity4.view.link;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.galdato.serenity4.R;

public class MoreLinkView extends LinearLayout {
    View.OnClickListener onClickListener;

    public MoreLinkView(Context context) {
        super(context);
        init(null);
    }

    public MoreLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MoreLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Calls super rather than another constructor, so the listener is stored before init applies
     * it, and init runs only once.
     */
    public MoreLinkView(Context context, View.OnClickListener onClickListener) {
        super(context);
        this.onClickListener = onClickListener;
        init(null);
    }

    /**
     * attrs is accepted but not read; the only state is the listener.
     */
    protected void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.more_link, this);
        updateViews();
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        updateOnClickListener();
    }

    protected void updateOnClickListener() {
        findViewById(R.id.layout).setOnClickListener(onClickListener);
    }

    protected void updateViews() {
        updateOnClickListener();
    }
}
