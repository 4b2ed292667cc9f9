/*
 * Shows a popup menu as a frame that starts hidden. setPopupMenu rebuilds one PopupMenuItemView
 * per entry of the menu's item list inside the inflated container. setPosition places the frame at
 * absolute x and y, and show and hide fade it in or out. Every row click goes through onItemClick,
 * which sends the item to the listener set on this view if there is one, otherwise to the item's
 * own listener. The setters return this, so calls chain, e.g.
 * setPopupMenu(m).setPosition(p).show().
 */
package com.galdato.serenity4.view.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.galdato.serenity4.R;

public class PopupMenuView extends FrameLayout {
    PopupMenu popupMenu;
    PopupMenuItemSelectListener selectListener;
    ViewGroup menu;

    //region Android methods

    public PopupMenuView(Context context) {
        super(context);
        init();
    }

    public PopupMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PopupMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    //endregion

    //region Drawing methods
    protected void drawMenuItem(PopupMenuItem popupMenuItem) {
        PopupMenuItemView popupMenuItemView = new PopupMenuItemView(getContext(), popupMenuItem);
        // Routing through onItemClick instead of the item's listener means a view-wide listener
        // set later still applies to rows already built, because selectListener is read at click
        // time.
        popupMenuItemView.setSelectListener(this::onItemClick);
        menu.addView(popupMenuItemView);
    }

    protected void drawMenuItems() {
        // Clearing first stops rows from an earlier menu piling up when setPopupMenu is called
        // again.
        menu.removeAllViews();
        for (PopupMenuItem popupMenuItem : popupMenu.getItemList()) {
            drawMenuItem(popupMenuItem);
        }
        requestLayout();
    }
    //endregion

    //region Initialization methods
    protected void init() {
        initLayout();
    }

    protected void initLayout() {
        View root = inflate(getContext(), R.layout.popup_menu, this);

        menu = root.findViewById(R.id.menu);

        // Invisible rather than gone, so the frame keeps its place in layout until show is called.
        setVisibility(View.INVISIBLE);
    }
    //endregion

    //region Click handling
    protected void onItemClick(PopupMenuItem popupMenuItem) {
        PopupMenuItemSelectListener listener;
        if (selectListener == null) {
            listener = popupMenuItem.getSelectListener();
        } else {
            listener = selectListener;
        }
        listener.onPopupItemSelected(popupMenuItem);
    }
    //endregion

    //region Properties setters
    public PopupMenuView setPopupMenu(PopupMenu popupMenu) {
        this.popupMenu = popupMenu;
        drawMenuItems();
        return this;
    }

    public PopupMenuView setPosition(int[] position) {
        // position is read as {x, y} and needs at least two entries.
        setX(position[0]);
        setY(position[1]);
        return this;
    }

    public PopupMenuView setSelectListener(PopupMenuItemSelectListener listener) {
        this.selectListener = listener;
        return this;
    }
    //endregion

    //region Show/hide methods
    public PopupMenuView hide() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
        startAnimation(anim);
        setVisibility(View.INVISIBLE);
        return this;
    }

    public PopupMenuView show() {
        Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        startAnimation(anim);
        setVisibility(View.VISIBLE);
        return this;
    }
    //endregion
}
