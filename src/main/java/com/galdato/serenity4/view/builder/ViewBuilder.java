/*
 * Builds common layout containers in code, each already sized MATCH_PARENT in both directions so a
 * caller can add it to a parent directly. The only state is the Context passed at construction,
 * which every build method uses to create the view and, for padded layouts, to read a dimension
 * resource. Linear and relative layouts can get equal left and right padding from that dimension,
 * and the linear layout is always vertical. The two scroll view builders differ only in whether
 * nested scrolling is enabled; both stretch their content to fill the viewport.
 */
package com.galdato.serenity4.view.builder;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.list.RecyclerView;
import com.galdato.serenity4.view.swiperefresh.SwipeRefreshLayout;

public class ViewBuilder {
    /**
     * Kept exactly as given, not swapped for the application context, and used both to create
     * views and to read resources.
     */
    Context context;

    public ViewBuilder(Context context) {
        this.context = context;
    }

    /**
     * Static factory equal to the constructor, allowing chains such as
     * ViewBuilder.with(context).buildLinearLayout().
     */
    public static ViewBuilder with(Context context) {
        return new ViewBuilder(context);
    }

    //region LinearLayout
    public LinearLayout buildLinearLayout() {
        // Delegates with side padding turned off.
        return buildLinearLayout(false);
    }

    public LinearLayout buildLinearLayout(boolean horizontalScreenSpace) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT
        ));
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        if (horizontalScreenSpace) {
            // getDimensionPixelSize converts the dimension to whole pixels for the current
            // density, so a value of 16dp at density 2.0 gives 32 px on the left and 32 px on the
            // right, while top and bottom stay 0.
            int padding = context.getResources().getDimensionPixelSize(R.dimen.horizontal_tablet_screen_space);
            linearLayout.setPadding(padding, 0, padding, 0);
        }

        return linearLayout;
    }
    //endregion

    //region NestedScrollView
    public ViewGroup buildNestedScrollView() {
        ScrollView view = new ScrollView(context);
        // Lets this ScrollView take part in nested scroll dispatch with a nested scrolling parent;
        // apart from this it matches buildScrollView.
        view.setNestedScrollingEnabled(true);
        view.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT
        ));
        // With fillViewport the single child is stretched to at least the viewport height when its
        // content is shorter.
        view.setFillViewport(true);
        return view;
    }
    //endregion

    //region RecyclerView
    public RecyclerView buildRecyclerView() {
        RecyclerView view = new RecyclerView(context);
        // Plain ViewGroup.LayoutParams are used, so a parent that needs its own params subclass
        // converts them when the view is added.
        view.setLayoutParams(new ViewGroup.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT
        ));
        return view;
    }
    //endregion

    //region RelativeLayout
    public RelativeLayout buildRelativeLayout() {
        return buildRelativeLayout(false);
    }

    public RelativeLayout buildRelativeLayout(boolean horizontalScreenSpace) {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The LinearLayout MATCH_PARENT constant is inherited from ViewGroup.LayoutParams, so it
        // has the same value as RelativeLayout's.
        relativeLayout.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT
        ));

        if (horizontalScreenSpace) {
            int padding = context.getResources().getDimensionPixelSize(R.dimen.horizontal_tablet_screen_space);
            relativeLayout.setPadding(padding, 0, padding, 0);
        }

        return relativeLayout;
    }
    //endregion

    //region ScrollView
    public ViewGroup buildScrollView() {
        ScrollView view = new ScrollView(context);
        view.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT,
                android.widget.FrameLayout.LayoutParams.MATCH_PARENT
        ));
        view.setFillViewport(true);
        return view;
    }
    //endregion

    //region SwipeRefreshLayout
    public SwipeRefreshLayout buildSwipeRefreshLayout() {
        SwipeRefreshLayout view = new SwipeRefreshLayout(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT
        ));
        return view;
    }
    //endregion
}
