/*
 * Shows a round button for moving up a list, in one of two modes chosen by itemId. With itemId 0
 * it appears whenever the first row is not at the top, and a click smooth-scrolls to the top. With
 * a tracked item id it hides while that item's row passes the layout manager's visibility check
 * and appears only once the list cannot scroll further down; a click scrolls to that item through
 * RecyclerViewScroller. isEnabled survives state saving through Icepick, but itemId does not.
 */
package com.galdato.serenity4.view.list;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdato.serenity4.app.layout.LayoutAnimator;
import com.galdato.serenity4.model.Finder;
import com.galdato.serenity4.model.Identifiable;
import com.galdato.serenity4.view.button.RoundIcon;

import icepick.State;

public class ScrollUpButton extends RoundIcon implements OnScrollListener.Callback {
    public static final int ANIMATION_DURATION = 150;

    int itemId;
    /**
     * Cleared by hideScrollUpButton when the button was visible; updateButton does nothing while
     * it is false, so in tracking mode the button stays hidden after its first fade-out.
     */
    @State boolean isEnabled = true;

    public ScrollUpButton(Context context) { super(context); }
    public ScrollUpButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public ScrollUpButton(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    protected void hideScrollUpButton() {
        if (getVisibility() == VISIBLE) {
            LayoutAnimator.get().fadeOut(this, ANIMATION_DURATION);
            isEnabled = false;
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        try { state = icepick.Icepick.restoreInstanceState(this, state); } catch (Exception e) { e.printStackTrace(); }
        super.onRestoreInstanceState(state);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        try { state = icepick.Icepick.saveInstanceState(this, state); } catch (Exception e) { e.printStackTrace(); }
        return state;
    }

    protected void onButtonClick(RecyclerView recyclerView) {
        RecyclerViewScroller.get().scrollToItemWithId(recyclerView, itemId, true);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView) {
        // An itemId of 0 means no tracked item, which is the mode set by register(recyclerView).
        if (itemId != 0) {
            updateButton(recyclerView);
        }
        else {
            if (recyclerView.isScrolledToTop()) {
                hideScrollUpButton();
            }
            else {
                showScrollUpButton();
            }
        }
    }

    public void register(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new OnScrollListener(this));
        setOnClickListener((v) -> recyclerView.scrollToTop(true));
    }

    public void register(RecyclerView recyclerView, int idOfItemToShowButtonOnWhenScrolledAwayFrom) {
        // Only the first nonzero id is accepted, so repeated calls add no second listener or click
        // handler.
        if (itemId == 0 && idOfItemToShowButtonOnWhenScrolledAwayFrom != 0) {
            itemId = idOfItemToShowButtonOnWhenScrolledAwayFrom;
            recyclerView.addOnScrollListener(new OnScrollListener(this));
            setOnClickListener((v) -> onButtonClick(recyclerView));
        }
    }

    public void register(RecyclerView recyclerView, Identifiable object) {
        register(recyclerView, object.getId());
    }

    protected void showScrollUpButton() {
        if (getVisibility() != VISIBLE) {
            LayoutAnimator.get().fadeIn(this, ANIMATION_DURATION);
        }
    }

    protected void updateButton(RecyclerView recyclerView) {
        // An id not found in the list changes nothing. A row without a laid-out view counts as not
        // visible.
        if (isEnabled && recyclerView.getAdapter() != null) {
            int position = Finder.with(recyclerView.getAdapter().getItemList()).findPosition(itemId);
            if (position > -1) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager != null) {
                    View itemView = layoutManager.findViewByPosition(position);
                    boolean isPartiallyOrCompletelyVisible = itemView != null && layoutManager.isViewPartiallyVisible(itemView, true, false);
                    if (isPartiallyOrCompletelyVisible) {
                        hideScrollUpButton();
                    }
                    else if (!recyclerView.canScrollVertically(1)){
                        showScrollUpButton();
                    }
                }
            }
        }
    }
}
