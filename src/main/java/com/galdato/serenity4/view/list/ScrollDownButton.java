/*
 * Shows a round button while rows remain below the last visible one and fades it out once the last
 * row is in view; register() feeds it a list's scroll events and makes a click smooth-scroll that
 * list to its bottom.
 */
package com.galdato.serenity4.view.list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galdato.serenity4.app.layout.LayoutAnimator;
import com.galdato.serenity4.view.button.RoundIcon;

public class ScrollDownButton extends RoundIcon implements OnScrollListener.Callback {
    public static final int ANIMATION_DURATION = 150;

    public ScrollDownButton(Context context) { super(context); }
    public ScrollDownButton(Context context, AttributeSet attrs) { super(context, attrs); }
    public ScrollDownButton(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    protected void hideScrollDownButton() {
        if (getVisibility() == VISIBLE) {
            LayoutAnimator.get().fadeOut(this, ANIMATION_DURATION);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView) {
        // With 10 items and last visible index 7, 9 > 7 shows the button; at index 9 it hides. The
        // show and hide helpers check visibility, so a fade starts only on a change.
        int lastItemIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        if (recyclerView.getAdapter().getItemCount() - 1 > lastItemIndex) {
            showScrollDownButton();
        }
        else {
            hideScrollDownButton();
        }
    }

    public void register(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new OnScrollListener(this));
        setOnClickListener((v) -> recyclerView.scrollToBottom(true));
    }

    protected void showScrollDownButton() {
        if (getVisibility() != VISIBLE) {
            LayoutAnimator.get().fadeIn(this, ANIMATION_DURATION);
        }
    }
}
