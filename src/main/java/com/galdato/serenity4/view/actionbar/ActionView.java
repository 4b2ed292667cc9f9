/*
 * Single action button that inflates an icon-and-title layout and fills it from an Action.
 * updateViews applies the icon and title, a tint taken from the action or a default, a lower alpha
 * when the action is disabled, and the action's click listener. It runs at init and again on each
 * setAction. Constructors without an action leave the layout unfilled until setAction is called.
 */
package com.galdato.serenity4.view.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;

public class ActionView extends FrameLayout {
    public static final float DISABLED_ALPHA = 0.7f;

    Action action;

    View actionLayout;

    ImageView iconView;
    TextView titleView;

    // Construction
    public ActionView(Context context) {
        super(context);
        init();
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ActionView(Context context, Action action) {
        super(context);

        // The action must be set before init, because init already calls updateViews.
        this.action = action;

        init();
    }

    // Init
    protected void init() {
        initLayout();
        updateViews();
    }

    protected void initLayout() {
        inflate(getContext(), R.layout.action_bar_action, this);

        actionLayout = findViewById(R.id.action);
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
    }

    // Update
    protected void updateViews() {
        if (action != null) {
            // Icon and title are set only together; an action missing either keeps what the views
            // showed before, while tint, alpha and listener are still applied.
            if (action.getIconId() != 0 && action.getTitle() != null) {
                iconView.setImageResource(action.getIconId());
                titleView.setText(action.getTitle());
            }

            // Tint
            int tintId = action.getIconTint() != 0 ? action.getIconTint() : R.color.action_button;
            // Disabled overrides any custom tint, e.g. a disabled action with its own tint still
            // gets beta_icon.
            tintId = action.isEnabled() ? tintId : R.color.beta_icon;

            int tint = ContextCompat.getColor(getContext(), tintId);

            iconView.setColorFilter(tint);
            titleView.setTextColor(tint);

            // Alpha
            float alpha = action.isEnabled() ? 1.0f : DISABLED_ALPHA;

            actionLayout.setAlpha(alpha);

            // Click
            actionLayout.setOnClickListener(action.getOnClickListener());
        }
    }

    // Setters
    public void setAction(Action action) {
        this.action = action;

        updateViews();
    }

    // Getters
    public Action getAction() {
        return action;
    }
}
