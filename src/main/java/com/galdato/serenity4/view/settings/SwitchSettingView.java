package com.galdato.serenity4.view.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.galdato.serenity4.R;

/**
 * Settings row with a switch and either title, text and description or one single line of text.
 * While enabled, the whole row toggles the switch.
 */
public class SwitchSettingView extends FrameLayout {
    SwitchCompat buttonView;
    TextView descriptionView;
    View layout;
    CompoundButton.OnCheckedChangeListener onCheckedChangeListener;
    TextView singleTextView;
    TextView textView;
    TextView titleView;

    public SwitchSettingView(Context context) {
        super(context);
        init(null);
    }

    public SwitchSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public SwitchSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * Set whether the button is toggled to the checked state
     * @param checked whether to set the button to the checked state
     */
    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * Set whether the button is toggled to the checked state
     * @param checked whether to set the button to the checked state
     * @param notifyListener whether to notify the OnCheckedChangeListener
     */
    public void setChecked(boolean checked, boolean notifyListener) {
        // CompoundButton only calls its listener when the state actually changes.
        if (notifyListener) {
            buttonView.setChecked(checked);
        } else {
            // Silent path: detach the listener, change the state, skip the thumb animation, then
            // reattach the stored listener.
            if (checked != isChecked()) {
                buttonView.setOnCheckedChangeListener(null);

                buttonView.setChecked(checked);
                buttonView.jumpDrawablesToCurrentState();

                buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
            }
        }
    }

    /**
     * Null and empty strings both count as no value.
     */
    protected boolean hasValue(String string) {
        return string != null && string.length() > 0;
    }

    protected void inflateLayout() {
        inflate(getContext(), R.layout.switch_setting, this);
    }

    protected void init(AttributeSet attrs) {
        initLayout(attrs);
    }

    /**
     * Initialize the view layout
     * @param attrs attribute set to define a button using XML attributes
     */
    protected void initLayout(AttributeSet attrs) {
        inflateLayout();

        layout = findViewById(R.id.layout);
        titleView = layout.findViewById(R.id.title);
        textView = layout.findViewById(R.id.switch_text);
        descriptionView = layout.findViewById(R.id.description);
        singleTextView = layout.findViewById(R.id.single_text);

        // The switch is found by tag, so the layout must tag it "switch_button".
        buttonView = layout.findViewWithTag("switch_button");

        if (attrs != null) {
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SwitchSetting, 0, 0);

            // Title
            String title = typedArray.getString(R.styleable.SwitchSetting_switchSetting_title);
            setTitle(title);

            // Text
            String text = typedArray.getString(R.styleable.SwitchSetting_switchSetting_text);
            setText(text);

            // Description
            String description = typedArray.getString(R.styleable.SwitchSetting_switchSetting_description);
            setDescription(description);

            // Checked
            boolean isChecked = typedArray.getBoolean(R.styleable.SwitchSetting_switchSetting_checked, false);
            // No listener is attached yet, so the XML state is applied without notification or
            // animation.
            setChecked(isChecked, false);
            typedArray.recycle();
        } else {
            // Without attributes, the title, text and description start hidden.
            setTitle(null);
            setText(null);
            setDescription(null);
        }

        // Runs last because it needs layout and buttonView already looked up.
        updateEnabled();
    }

    /**
     * Returns the checked status of the button
     * @return whether the button is checked
     */
    public boolean isChecked() {
        return buttonView.isChecked();
    }

    /**
     * Set the button description
     * @param description the description
     */
    public void setDescription(String description) {
        descriptionView.setText(description);
        descriptionView.setVisibility(hasValue(description) ? View.VISIBLE : View.GONE);
        // Setting title, text or description leaves single-text mode, and setSingleText does the
        // reverse, so the last call decides the mode.
        singleTextView.setVisibility(View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateEnabled();
    }

    /**
     * Register a callback to be invoked when the checked state is changed.
     * @param onCheckedChangeListener on checked change listener
     */
    public void setOnCheckedChangedListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;

        buttonView.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Set the button text if the button requires only one line of text
     * @param singleText the button text
     */
    public void setSingleText(String singleText) {
        singleTextView.setText(singleText);
        titleView.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);
        descriptionView.setVisibility(View.GONE);
        singleTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Set the button text
     * @param text the button text
     */
    public void setText(String text) {
        textView.setText(text);
        textView.setVisibility(hasValue(text) ? View.VISIBLE : View.GONE);
        singleTextView.setVisibility(View.GONE);
    }

    /**
     * Set the button title
     * @param title the button title
     */
    public void setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(hasValue(title) ? View.VISIBLE : View.GONE);
        singleTextView.setVisibility(View.GONE);
    }

    public void update(SwitchSetting item) {
        if (item.getSingleText() != null) {
            setSingleText(item.getSingleText());
        } else {
            setTitle(item.getTitle());
            setText(item.getText());
            setDescription(item.getDescription());
        }

        // Detaching first keeps a recycled view from calling the previous item's listener when the
        // checked state is set.
        setOnCheckedChangedListener(null);
        setChecked(item.isChecked());
        // May be null if the item's listener has been collected.
        setOnCheckedChangedListener(item.getListener());
    }

    /**
     * Update the appearance of the button according to its enabled state
     */
    protected void updateEnabled() {
        buttonView.setEnabled(isEnabled());

        View.OnClickListener listener = null;

        // Tapping anywhere on the row clicks the switch, which toggles it and notifies the
        // listener.
        if (isEnabled()) {
            layout.setBackgroundResource(R.drawable.ripple);
            listener = v -> {
                buttonView.performClick();
            };
        } else {
            // Disabled rows lose the ripple background and the row click forwarding.
            layout.setBackground(null);
        }

        layout.setOnClickListener(listener);
    }
}
