/*
 * Frame view that inflates its own layout and fills a container inside it with one ActionView per
 * action. Actions can come as an Action, as an icon with a string or resource title, or as a whole
 * list. Each of these paths ends in addAction(Action), which adds the view and increments the
 * count. clear empties the container and resets the count, so hasActions and isEmpty reflect only
 * views added since the last clear.
 */
package com.galdato.serenity4.view.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galdato.serenity4.R;

public class ActionBar extends FrameLayout {
    ViewGroup viewGroup;
    int actionCount;

    // Construction
    public ActionBar(Context context) {
        super(context);
        // Every constructor calls init, so the container exists before any action is added.
        init();
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    // Actions
    public void addAction(Action action) {
        ActionView actionView = new ActionView(getContext(), action);

        viewGroup.addView(actionView);

        // The count is kept by hand and changes only here and in clear; views put in the container
        // another way are not counted.
        actionCount++;
    }

    public void addAction(int iconId, int titleId, View.OnClickListener clickListener) {
        String title = getContext().getString(titleId);

        addAction(iconId, title, clickListener);
    }

    public void addAction(int iconId, String title, View.OnClickListener clickListener) {
        Action action = new Action(iconId, title, clickListener);

        addAction(action);
    }

    public void addActionList(ActionList actionList) {
        for (Action action : actionList) {
            addAction(action);
        }
    }

    public boolean hasActions() {
        return getActionCount() > 0;
    }

    public boolean isEmpty() {
        return !hasActions();
    }

    // Init
    protected void init() {
        initLayout();
    }

    protected void initLayout() {
        inflate(getContext(), R.layout.action_bar_layout, this);

        // Actions are added to the container of the inflated layout
        viewGroup = findViewById(R.id.action_bar_container);
    }

    // Clear
    public void clear() {
        viewGroup.removeAllViews();
        actionCount = 0;
    }

    // Getters
    public int getActionCount() {
        return actionCount;
    }
}
