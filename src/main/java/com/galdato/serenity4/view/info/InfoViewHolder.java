/*
 * Binds an Info item to a row with a title and a body text; both views are looked up once in the
 * constructor and filled on each bind.
 */
package com.galdato.serenity4.view.info;

import android.view.View;
import android.widget.TextView;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.list.RecyclerView;

public class InfoViewHolder extends RecyclerView.ViewHolder<Info> {
    public static final int VIEW_TYPE = 1089;
    TextView titleView;
    TextView textView;

    @Override
    public void bind(Info info) {
        titleView.setText(info.getTitle());
        textView.setText(info.getText());
    }

    public InfoViewHolder(View view, RecyclerView.Adapter adapter) {
        super(view, adapter);
        titleView = view.findViewById(R.id.title);
        textView = view.findViewById(R.id.text);
    }
}
