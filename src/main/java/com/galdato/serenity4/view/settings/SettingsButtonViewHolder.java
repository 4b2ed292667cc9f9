/*
 * Shows a SettingsButton item as a list row: the constructor looks up the button and title views
 * once, and bind copies the title and attaches the item's click listener.
 */
package com.galdato.serenity4.view.settings;

import android.view.View;
import android.widget.TextView;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.list.RecyclerView;

public class SettingsButtonViewHolder extends RecyclerView.ViewHolder<SettingsButton> {
    public static final int VIEW_TYPE = 10090;

    View buttonView;
    TextView titleView;

    public SettingsButtonViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);

        buttonView = itemView.findViewById(R.id.button);
        titleView = itemView.findViewById(R.id.title);
    }

    @Override
    public void bind(SettingsButton item) {
        titleView.setText(item.getTitle());

        // Setting the listener on every bind replaces one left by a previous item if the row is
        // reused.
        buttonView.setOnClickListener(item.getOnClickListener());
    }
}
