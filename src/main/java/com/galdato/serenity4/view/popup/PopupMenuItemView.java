/*
 * Renders one PopupMenuItem as an inflated row with a round icon and a text label, and passes
 * clicks on that row, with the item, to a listener. Only the constructor taking just a context and
 * an item runs init. init inflates the layout, looks up the child views and fills them from the
 * item. setSelectListener and updateViews rely on those views having been looked up first.
 */
package com.galdato.serenity4.view.popup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.button.RoundIcon;

public class PopupMenuItemView extends FrameLayout {
    PopupMenuItem popupMenuItem;

    View itemView;
    RoundIcon iconView;
    TextView labelView;

    //region Android methods
    public PopupMenuItemView(Context context, PopupMenuItem popupMenuItem) {
        super(context);
        this.popupMenuItem = popupMenuItem;

        init();
    }

    public PopupMenuItemView(Context context, AttributeSet attrs, PopupMenuItem popupMenuItem) {
        super(context, attrs);
        this.popupMenuItem = popupMenuItem;
    }

    public PopupMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, PopupMenuItem popupMenuItem) {
        super(context, attrs, defStyleAttr);
        this.popupMenuItem = popupMenuItem;
    }

    public PopupMenuItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes, PopupMenuItem popupMenuItem) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.popupMenuItem = popupMenuItem;
    }
    //endregion

    //region Initialization methods
    protected void init() {
        initLayout();
    }

    protected void initLayout() {
        // Inflating with this as the root attaches the layout's children to this frame, so the ids
        // below are looked up inside it.
        inflate(getContext(), R.layout.popup_menu_item, this);

        itemView = findViewById(R.id.popup_menu_item);
        iconView = findViewById(R.id.popup_menu_item_icon);
        labelView = findViewById(R.id.popup_menu_item_label);

        updateViews();
    }
    //endregion

    //region Properties setters
    public void setSelectListener(PopupMenuItemSelectListener listener) {
        // The lambda reads this view's item when the click happens, so the listener receives the
        // item this row shows, whatever view was clicked.
        itemView.setOnClickListener((view) -> listener.onPopupItemSelected(popupMenuItem));
    }
    //endregion

    //region Adjust view
    protected void updateViews() {
        iconView.setIcon(popupMenuItem.getIcon());

        String label;
        // Literal text takes precedence; otherwise labelId is resolved through the context's
        // resources, so it has to name an existing string resource.
        if (popupMenuItem.hasLabel()) {
            label = popupMenuItem.getLabel();
        } else {
            label = getContext().getString(popupMenuItem.getLabelId());
        }
        labelView.setText(label);
    }
    //endregion
}
