/*
 * Shows a horizontally scrolling row of chips built from a ChipList and tracks which one is
 * selected, by position and by tag. setChipList and setTypeface rebuild all chip views; an
 * attached overlay gets its own copy of each chip plus a sort chip when sortable. After each
 * rebuild the previous tag is reselected, the selected chip is centered, and a menu icon appears
 * when the chips overflow the row or it is forced. enableOverlay and setSortable must come before
 * the rebuild for the overlay chips and sort chip to be created.
 */
package com.galdato.serenity4.navigation.chip;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.chip.ChipGroup;
import com.galdato.serenity4.R;

import icepick.Icepick;
import icepick.State;

import java.util.Iterator;

public class ChipNavigationView extends FrameLayout {
    /**
     * Tag of the extra sort chip placed only in the overlay.
     */
    public static final String SORT_CHIP_TAG = "sort";
    ChipGroup chipGroup;
    ChipList chipList;
    boolean forceMenuIcon;
    View menuIcon;
    boolean menuIconEnabled, needsScrolling;
    View.OnClickListener onSortClickListener;
    ChipNavigationOverlay overlay;
    HorizontalScrollView scrollView;
    Object selectedTag;
    int selectedPosition;
    /**
     * Saved and restored through Icepick in onSaveInstanceState and onRestoreInstanceState.
     */
    @State
    boolean isSortable;
    Typeface typeface;

    public ChipNavigationView(Context context) {
        super(context);
        selectedPosition = 0;
        isSortable = false;
        init(null);
    }

    public boolean selectChip(int position) {
        // Returns false when the position is past the list, e.g. position 3 in a three-item list.
        if (chipList.size() > position) {
            setChipSelected(position);
            scrollToChip(position);
            if (hasOverlay()) {
                // The overlay marks the same position and may hide itself.
                overlay.selectChip(position);
            }
            return true;
        }
        return false;
    }

    public void setMenuIconEnabled(boolean enabled) {
        setMenuIconEnabled(enabled, false);
    }

    public ChipNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedPosition = 0;
        isSortable = false;
        init(attrs);
    }

    public boolean selectChip(Object tag) {
        for (int i = 0; i < chipList.size(); i++) {
            // Uses equals on each tag; the first match wins.
            if (chipList.get(i).getTag().equals(tag)) {
                return selectChip(i);
            }
        }
        return false;
    }

    public void setMenuIconEnabled(boolean enabled, boolean force) {
        menuIconEnabled = enabled;
        forceMenuIcon = force;
        updateMenuIconVisibility();
    }

    public ChipNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        selectedPosition = 0;
        isSortable = false;
        init(attrs);
    }

    protected void addChips() {
        if (chipList != null) {
            // Both containers are emptied first so repeated rebuilds do not stack duplicate chips.
            chipGroup.removeAllViews();
            if (hasOverlay()) {
                overlay.removeAllChips();
            }
            Iterator<ChipItem> it = chipList.iterator();
            while (it.hasNext()) {
                ChipItem chipItem = it.next();
                ChipView chipView = buildChipView(chipItem);
                chipView.setOnLongClickListener((view) -> {
                    return showOverlay();
                });
                chipGroup.addView(chipView);
                if (hasOverlay()) {
                    // A second ChipView is built because a view can have only one parent.
                    chipView = buildChipView(chipItem);
                    overlay.addChipView(chipView);
                }
            }
            if (hasOverlay() && isSortable) {
                // Its click goes through onSortClick, so the listener passed to setSortable is
                // looked up at click time.
                overlay.addChipView(new ChipView(getContext(), new ChipItem(SORT_CHIP_TAG, R.drawable.edit_black, this::onSortClick)));
            }
            // The width check waits for layout; see measureChipGroup.
            measureChipGroup();
            // Runs after the new views exist, because selection marks a view in chipGroup.
            selectInitialChip();
        }
    }

    protected ChipView buildChipView(ChipItem chip) {
        ChipView chipView = new ChipView(getContext(), chip);
        if (typeface != null) {
            chipView.setTypeface(typeface);
        }
        // May pass null, which leaves the chip without a click handler.
        chipView.setOnClickListener(chip.getOnClickListener());
        return chipView;
    }

    public void enableOverlay(ChipNavigationOverlay overlay) {
        this.overlay = overlay;
        // The overlay close icon follows menuIconEnabled at attach time; updateMenuIconVisibility
        // can later turn it on.
        overlay.setCloseIconEnabled(menuIconEnabled);
    }

    public ChipView getChip(int position) {
        return (ChipView) chipGroup.getChildAt(position);
    }

    public ChipNavigationOverlay getChipNavigationOverlay() {
        return overlay;
    }

    public ChipView getSelectedChip() {
        return getChip(getSelectedPosition());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public Object getSelectedTag() {
        return selectedTag;
    }

    public boolean hasOverlay() {
        return overlay != null;
    }

    protected void init(AttributeSet attrs) {
        View.inflate(getContext(), R.layout.chip_navigation_view, this);
        scrollView = findViewById(R.id.horizontal_scroll_view);
        chipGroup = findViewById(R.id.chip_group);
        menuIcon = findViewById(R.id.menu_icon);
        menuIcon.setOnClickListener((view) -> {
            showOverlay();
        });
        menuIcon.setOnLongClickListener((view) -> {
            return showOverlay();
        });
        menuIcon.setVisibility(View.GONE);
        // Long-pressing the row itself also opens the overlay when one is attached.
        setOnLongClickListener((view) -> {
            return showOverlay();
        });
        if (attrs != null) {
            TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ChipNavigationView, 0, 0);
            int resourceId = styledAttributes.getResourceId(R.styleable.ChipNavigationView_chipNavigationView_typeFace, 0);
            // A resource id of 0 means no font was given in the layout.
            if (resourceId != 0) {
                typeface = ResourcesCompat.getFont(getContext(), resourceId);
            }
            // Enabled but not forced, so the icon shows only once the chips overflow.
            setMenuIconEnabled(styledAttributes.getBoolean(R.styleable.ChipNavigationView_chipNavigationView_menuIconEnabled, false));
        }
    }

    public boolean isSortable() {
        return isSortable;
    }

    protected void measureChipGroup() {
        chipGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // Removed at once so the check runs a single time per rebuild.
                chipGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Example: a 900 px chip group in a 600 px scroll view needs scrolling.
                needsScrolling = chipGroup.getWidth() > scrollView.getWidth();
                updateMenuIconVisibility();
            }
        });
    }

    protected void onSortClick(View view) {
        if (onSortClickListener != null) {
            onSortClickListener.onClick(view);
        }
    }

    public void scrollToChip(int position) {
        // Posted so the chip has been laid out and its x and width are known.
        scrollView.post(() -> {
            View chip = getChip(position);
            // Example: a chip at x=500, 100 wide, in a 400-wide view scrolls to 500+50-200=350; a
            // chip at x=20, 60 wide, gives -150, clamped to 0.
            if (chip != null) {
                // Centers the chip inside the scroll view
                scrollView.smoothScrollTo(
                        (int) Math.max(0.0f,
                                chip.getX() + chip.getWidth() / 2.0f - scrollView.getWidth() / 2.0f),
                        0);
            }
        });
    }

    protected void selectInitialChip() {
        // Falls back to the first chip when no tag is remembered or no item carries it any longer;
        // on an empty list selectChip(0) returns false.
        if (selectedTag != null && selectChip(selectedTag)) {
            return;
        }
        selectChip(0);
    }

    public void setChipList(ChipList chipList) {
        this.chipList = chipList;
        addChips();
    }

    protected void setChipSelected(int position) {
        // The old chip is cleared only when the position moves; the new chip is always marked,
        // since freshly built views start unselected.
        if (position != selectedPosition) {
            ChipView selectedChip = getSelectedChip();
            if (selectedChip != null) {
                selectedChip.setSelected(false);
            }
            selectedPosition = position;
        }
        getChip(position).setSelected(true);
        // Remembered so selectInitialChip can find the same item after a rebuild, even at a new
        // index.
        selectedTag = chipList.get(position).getTag();
    }

    public void setSortable(boolean sortable, View.OnClickListener onSortClickListener) {
        isSortable = sortable;
        // A null listener keeps the previous one; no rebuild happens here, so the sort chip
        // changes only on the next setChipList or setTypeface.
        if (onSortClickListener != null) {
            this.onSortClickListener = onSortClickListener;
        }
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        if (hasOverlay()) {
            overlay.setTypeface(typeface);
        }
        // Does nothing while no chip list has been set.
        addChips();
    }

    public boolean showOverlay() {
        if (hasOverlay()) {
            overlay.show();
            return true;
        }
        return false;
    }

    protected void updateMenuIconVisibility() {
        // Example: enabled but not forced, with all chips fitting, leaves the icon hidden.
        boolean visible = forceMenuIcon || (menuIconEnabled && needsScrolling);
        menuIcon.setVisibility(visible ? VISIBLE : GONE);
        if (visible && hasOverlay()) {
            // The close icon is only turned on here, never off.
            overlay.setCloseIconEnabled(true);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(Icepick.restoreInstanceState(this, state));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        return Icepick.saveInstanceState(this, super.onSaveInstanceState());
    }
}
