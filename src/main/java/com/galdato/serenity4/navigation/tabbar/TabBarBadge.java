/*
 * A small badge view that shows a count or short text and hides itself when there is nothing to
 * show. setValue(int) passes its number on as a string.
 */
package com.galdato.serenity4.navigation.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdato.serenity4.R;

public class TabBarBadge extends FrameLayout {

    TextView valueView;

    public TabBarBadge(Context context) {
        super(context);
        init();
    }

    public TabBarBadge(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TabBarBadge(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        View.inflate(getContext(), R.layout.tab_bar_badge, this);

        valueView = findViewById(R.id.value);
    }

    public void setValue(int value) {
        setValue(String.valueOf(value));
    }

    /**
     * null, "" and "0" hide the badge. Anything longer than two characters shows "...": for
     * example, 150 shows "..." and 42 shows "42".
     */
    public void setValue(String value) {
        if (value != null && !value.equals("") && !value.equals("0")) {

            if (value.length() > 2)
                value = "...";
            valueView.setText(value);
            show();

        } else
            hide();
    }


    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

}
