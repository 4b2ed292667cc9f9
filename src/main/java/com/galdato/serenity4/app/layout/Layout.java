/*
 * Fluent front end for LayoutBuilder. The factories choose a fragment-tagged or a plain builder.
 * The chained calls record the content (a resource, an outer plus content pair, or an existing
 * view), optional empty, error and load layouts, and flags for scrolling, refreshing and flexible
 * margins. get() then builds the view. Each chained call only records its setting in the builder
 * and returns this.
 */
package com.galdato.serenity4.app.layout;

import android.content.Context;
import android.view.View;

import androidx.annotation.LayoutRes;

import com.galdato.serenity4.R;

public class Layout {

    /**
     * Tag that forFragment() gives the builder; forView() gives none.
     */
    public static final String FRAGMENT_TAG = "fragment";

    LayoutBuilder builder;


    protected Layout(Context context) {
        builder = new LayoutBuilder(context);
    }


    protected Layout(Context context, String tag) {
        builder = new LayoutBuilder(context, tag);
    }


    public Layout emptyLayout() {
        return emptyLayout(R.layout.empty_layout);
    }


    public Layout emptyLayout(@LayoutRes int resource) {
        builder.addEmptyLayout(resource);
        return this;
    }


    public Layout errorLayout() {
        return errorLayout(R.layout.error_layout);
    }


    public Layout errorLayout(@LayoutRes int resource) {
        builder.addErrorLayout(resource);
        return this;
    }


    public Layout loadLayout() {
        return loadLayout(R.layout.load_layout);
    }


    public Layout loadLayout(@LayoutRes int resource) {
        builder.addLoadLayout(resource);
        return this;
    }


    public static Layout forFragment(Context context) {
        return new Layout(context, FRAGMENT_TAG);
    }


    public static Layout forView(Context context) {
        return new Layout(context);
    }


    /**
     * Sets the empty, error and load layouts to their borderless variants in one call.
     */
    public Layout borderlessHandlerLayouts() {
        emptyLayout(R.layout.borderless_empty_layout);
        errorLayout(R.layout.borderless_error_layout);
        loadLayout(R.layout.borderless_load_layout);
        return this;
    }


    /**
     * Sets the empty, error and load layouts to their dialog variants in one call.
     */
    public Layout dialogHandlerLayouts() {
        emptyLayout(R.layout.dialog_empty_layout);
        errorLayout(R.layout.dialog_error_layout);
        loadLayout(R.layout.dialog_load_layout);
        return this;
    }


    public Layout flexibleMargins() {
        builder.setHasFlexibleMargins(true);
        return this;
    }


    /**
     * All construction is delegated to LayoutBuilder.build(), using the settings recorded so far.
     */
    public View get() {
        return builder.build();
    }

    
    /**
     * Uses the default empty_layout, error_layout and load_layout resources.
     */
    public Layout handlerLayouts() {
        emptyLayout();
        errorLayout();
        loadLayout();
        return this;
    }


    public Layout refreshable() {
        builder.setIsRefreshable(true);
        return this;
    }


    public Layout resource(@LayoutRes int resource) {
        builder.setContentLayout(resource);
        return this;
    }


    /**
     * The container resource becomes the outer layout and the content resource is placed as its
     * content.
     */
    public Layout resources(@LayoutRes int containerResource, @LayoutRes int contentResource) {
        builder.setOuterLayout(containerResource);
        builder.setContentLayout(contentResource);
        return this;
    }


    public Layout scrollable() {
        builder.setIsScrollable(true);
        return this;
    }


    /**
     * Uses an already created view as the content instead of inflating a resource.
     */
    public Layout view(View contentView) {
        builder.setContentView(contentView);
        return this;
    }


}
