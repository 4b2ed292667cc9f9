/*
 * Keeps each setter's value in a field and assembles everything only in build(), so setters may be
 * called in any order. A layout resource of 0 means "not set" throughout.
 */
package com.galdato.serenity4.app.layout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.LayoutRes;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.builder.ViewBuilder;
import com.galdato.serenity4.view.swiperefresh.SwipeRefreshLayout;

/**
 * Builds a root view: the content (a layout resource or a view) inside the outer layout,
 * optionally scrollable, optionally in a SwipeRefreshLayout (id SwipeRefreshLayout.ID), with the
 * empty, error and load layouts laid over it. Those are tagged tag + "EmptyLayout",
 * "ErrorLayout" and "LoadLayout" and start hidden.
 */
public class LayoutBuilder {

    /**
     * Default tag prefix; the empty layout is then tagged "viewEmptyLayout".
     */
    public static final String VIEW_TAG = "view";

    Context context;
    String tag;

    @LayoutRes int contentLayout;
    @LayoutRes int outerLayout;
    /**
     * When set, it takes precedence over contentLayout, which build() then ignores.
     */
    View contentView;
    @LayoutRes int emptyLayout;
    @LayoutRes int errorLayout;
    @LayoutRes int loadLayout;
    boolean hasFlexibleMargins;
    boolean isRefreshable;
    boolean isScrollable;

    public LayoutBuilder(Context context) {
        this(context, VIEW_TAG);
    }

    public LayoutBuilder(Context context, String tag) {
        this.context = context;
        this.tag = tag;
    }

    public void addEmptyLayout(@LayoutRes int resource) {
        emptyLayout = resource;
    }

    public void addErrorLayout(@LayoutRes int resource) {
        errorLayout = resource;
    }

    public void addLoadLayout(@LayoutRes int resource) {
        loadLayout = resource;
    }

    public View build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewBuilder viewBuilder = ViewBuilder.with(context);

        // Inflated with no parent, so the root's layout_ attributes are not turned into
        // LayoutParams. Without an outer layout, a LinearLayout from ViewBuilder is the container.
        ViewGroup container = outerLayout != 0
                ? (ViewGroup) inflater.inflate(outerLayout, null, false)
                : viewBuilder.buildLinearLayout();
        if (hasFlexibleMargins) {
            int padding = context.getResources().getDimensionPixelSize(R.dimen.horizontal_tablet_screen_space);
            // Only left and right padding are replaced; top and bottom keep the container's own
            // values.
            container.setPadding(padding, container.getPaddingTop(), padding, container.getPaddingBottom());
        }
        if (contentView != null) {
            container.addView(contentView);
        } else if (contentLayout != 0) {
            // With attachToRoot true, the inflated views go straight into the container.
            inflater.inflate(contentLayout, container, true);
        }

        View view = container;
        // The wrapping order matters: the scroll view wraps the container, and the refresh layout
        // then wraps whichever view is outermost, so the refresh layout always ends up outside the
        // scroll view.
        if (isScrollable) {
            ViewGroup scrollView = viewBuilder.buildScrollView();
            scrollView.addView(view);
            view = scrollView;
        }
        if (isRefreshable) {
            SwipeRefreshLayout refreshLayout = viewBuilder.buildSwipeRefreshLayout();
            refreshLayout.addView(view);
            view = refreshLayout;
        }
        // With no overlays, the wrapped view itself is returned, with no FrameLayout and no tagged
        // layouts.
        if (emptyLayout == 0 && errorLayout == 0 && loadLayout == 0) {
            return view;
        }

        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(view);
        // Later children draw on top, so when several are visible, the load layout covers the
        // error layout, which covers the empty layout.
        addHandlerLayout(root, emptyLayout, "EmptyLayout");
        addHandlerLayout(root, errorLayout, "ErrorLayout");
        addHandlerLayout(root, loadLayout, "LoadLayout");
        return root;
    }

    /**
     * Skips a resource of 0, so unset overlays add no view.
     */
    protected void addHandlerLayout(FrameLayout root, @LayoutRes int resource, String name) {
        if (resource != 0) {
            // Inflated into a holder of its own, so a <merge> root works as well.
            FrameLayout handlerLayout = new FrameLayout(context);
            LayoutInflater.from(context).inflate(resource, handlerLayout, true);
            // Callers find the holder by this tag; with tag "list", the error layout is tagged
            // "listErrorLayout".
            handlerLayout.setTag(tag + name);
            handlerLayout.setVisibility(View.GONE);
            root.addView(handlerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setContentLayout(@LayoutRes int resource) {
        contentLayout = resource;
    }

    public void setContentView(View view) {
        contentView = view;
    }

    public void setHasFlexibleMargins(boolean hasFlexibleMargins) {
        this.hasFlexibleMargins = hasFlexibleMargins;
    }

    public void setIsRefreshable(boolean isRefreshable) {
        this.isRefreshable = isRefreshable;
    }

    public void setIsScrollable(boolean isScrollable) {
        this.isScrollable = isScrollable;
    }

    public void setOuterLayout(@LayoutRes int resource) {
        outerLayout = resource;
    }
}
