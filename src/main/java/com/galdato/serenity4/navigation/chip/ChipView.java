/*
 * A chip built from a background view, an optional icon and a label, with normal and selected
 * color pairs. setChipItem copies the icon, text and click listener from a ChipItem and resolves
 * all four colors, taking them from the item or from color resources. updateColors then applies
 * the pair that matches isSelected(), and setSelected applies it again on every change. The four
 * colors are @State fields, so the Icepick injector keeps them when view state is saved and
 * restored.
 */
package com.galdato.serenity4.navigation.chip;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.layout.LinearLayout;
import com.galdato.serenity4.converter.ColorParser;
import com.squareup.picasso.Picasso;

import icepick.State;

public class ChipView extends LinearLayout {

    View clickArea;
    View backgroundView;
    ImageView iconView;
    TextView textView;

    /**
     * These are resolved only in updateColors(ChipItem) and only read elsewhere, so changing the
     * selection never needs the ChipItem again.
     */
    @State int backgroundColor;
    @State int selectedBackgroundColor;
    @State int textColor;
    @State int selectedTextColor;

    public ChipView(Context context) {
        super(context);
        init();
    }

    public ChipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ChipView(Context context, ChipItem chipItem) {
        super(context);
        init();

        setChipItem(chipItem);
    }


    /**
     * Every constructor calls this before any setter, so clickArea, backgroundView, iconView and
     * textView are set before setChipItem or the color methods use them.
     */
    protected void init() {
        View layout = inflate(getContext(), R.layout.chip_view, this);

        clickArea = layout.findViewById(R.id.click_area);
        backgroundView = layout.findViewById(R.id.chip_background);
        iconView = layout.findViewById(R.id.icon);
        textView = layout.findViewById(R.id.text);
    }


    /**
     * Only ShapeDrawable, GradientDrawable and ColorDrawable backgrounds are tinted, each mutated
     * first so chips sharing the resource keep their own colors; any other background, or none, is
     * left unchanged.
     */
    protected void setChipBackgroundColor(int color) {
        Drawable drawable = backgroundView.getBackground();
        if (drawable instanceof ShapeDrawable) {
            ((ShapeDrawable)drawable.mutate()).getPaint().setColor(color);
        } else if (drawable instanceof GradientDrawable) {
            ((GradientDrawable)drawable.mutate()).setColor(color);
        } else if (drawable instanceof ColorDrawable) {
            ((ColorDrawable)drawable.mutate()).setColor(color);
        }
    }

    protected void setTextColor(int color) {
        textView.setTextColor(color);
    }


    /**
     * chipItem must not be null. The click listener goes through the overridden
     * setOnClickListener, so it lands on clickArea.
     */
    public void setChipItem(ChipItem chipItem) {
        setIcon(chipItem.getIcon());
        setText(chipItem.getText());
        setOnClickListener(chipItem.getOnClickListener());

        updateColors(chipItem);
    }

    /**
     * A null color string from the item falls back to a resource color. The two selected colors
     * always come from resources, whatever the item holds.
     */
    protected void updateColors(ChipItem chipItem) {
        backgroundColor = (chipItem.getBackgroundColor() != null)
                ? ColorParser.parseColor(chipItem.getBackgroundColor(), 0)
                : ContextCompat.getColor(getContext(), R.color.chip_background);

        selectedBackgroundColor = ContextCompat.getColor(getContext(), R.color.chip_background_selected);

        textColor = (chipItem.getTextColor() != null)
                ? ColorParser.parseColor(chipItem.getTextColor(), 0)
                : ContextCompat.getColor(getContext(), R.color.text);

        selectedTextColor = ContextCompat.getColor(getContext(), R.color.chip_text_selected);

        // Applies the colors straight away, so a chip that is already selected shows the selected
        // pair.
        updateColors();
    }

    protected void updateColors() {
        // setSelected calls super.setSelected before this method, so isSelected() already returns
        // the new state.
        if (isSelected()) {
            setChipBackgroundColor(selectedBackgroundColor);
            setTextColor(selectedTextColor);
        } else {
            setChipBackgroundColor(backgroundColor);
            setTextColor(textColor);
        }
    }

    /**
     * A value of 0 means no icon and sets the view to GONE, so it takes no space. Any other value
     * is loaded as a drawable resource into iconView by Picasso.
     */
    public void setIcon(int icon) {
        if (icon != 0) {
            Picasso
                    .get()
                    .load(icon)
                    .into(iconView);

            iconView.setVisibility(VISIBLE);
        } else
            iconView.setVisibility(GONE);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTypeface(Typeface tf) {
        textView.setTypeface(tf);
    }

    /**
     * Clicks are routed to the inner click area instead of the whole layout, so listeners fire
     * only from clickArea.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        clickArea.setOnClickListener(l);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateColors();
    }
}
