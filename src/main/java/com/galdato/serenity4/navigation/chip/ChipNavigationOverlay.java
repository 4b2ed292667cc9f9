/*
 * Shows the chips in a separate panel that starts hidden and is opened with show(). Tapping the
 * close icon, the popup or the alpha view hides it again. Chips are appended through addChipView,
 * and selectChip marks one chip selected and, while autoHide is true, hides the panel.
 */
package com.galdato.serenity4.navigation.chip;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.material.chip.ChipGroup;
import com.galdato.serenity4.R;

public class ChipNavigationOverlay extends FrameLayout {
    /**
     * Starts true, so each selection through selectChip closes the panel.
     */
    boolean autoHide = true;
    ChipGroup chipGroup;
    View alphaView;
    View closeIcon;
    View popup;
    int selected;
    Typeface typeface;

    public ChipNavigationOverlay(Context context) {
        super(context);
        init();
    }

    public ChipNavigationOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChipNavigationOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void addChipView(ChipView chipView) {
        // Only chips added after setTypeface get the font; chips already in the group keep their
        // current one.
        if (typeface != null) {
            chipView.setTypeface(typeface);
        }
        chipGroup.addView(chipView);
    }

    public ChipView getChip(int position) {
        // getChildAt returns null for a position past the last chip.
        return (ChipView) chipGroup.getChildAt(position);
    }

    public int getPosition() {
        return selected;
    }

    public ChipView getSelectedChip() {
        return getChip(selected);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    protected void init() {
        View.inflate(getContext(), R.layout.chip_navigation_overlay, this);
        chipGroup = findViewById(R.id.chip_group);
        closeIcon = findViewById(R.id.close_icon);
        closeIcon.setOnClickListener((view) -> {
            hide();
        });
        // Stays hidden until setCloseIconEnabled(true).
        closeIcon.setVisibility(GONE);
        popup = findViewById(R.id.popup);
        popup.setOnClickListener((view) -> {
            hide();
        });
        alphaView = findViewById(R.id.alpha_view);
        alphaView.setOnClickListener((view) -> {
            hide();
        });
        setVisibility(GONE);
    }

    public boolean isVisible() {
        return getVisibility() == View.VISIBLE;
    }

    public void removeAllChips() {
        chipGroup.removeAllViews();
    }

    public void selectChip(int position) {
        setChipSelected(position);
        if (autoHide) {
            hide();
        }
    }

    protected void setChipSelected(int position) {
        // selected starts at 0, so the first call clears chip 0 if the group has one.
        if (getSelectedChip() != null) {
            getSelectedChip().setSelected(false);
        }
        // The position must name an existing chip; getChip returns null otherwise and this call
        // throws.
        getChip(position).setSelected(true);
        selected = position;
    }

    public void setCloseIconEnabled(boolean enabled) {
        closeIcon.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }
}
