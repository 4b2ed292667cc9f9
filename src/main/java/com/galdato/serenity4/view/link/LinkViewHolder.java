/*
 * Binds a Link into a reused list row, setting every property on each call: icon, text, caps,
 * background ripple, colour, caret and click listener. The icon loads through Picasso from its
 * resource id, and delete styling takes precedence over a custom colour.
 */
package com.galdato.serenity4.view.link;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.list.RecyclerView;
import com.squareup.picasso.Picasso;

public class LinkViewHolder extends RecyclerView.ViewHolder<Link> {
    public static final int VIEW_TYPE = 1096;
    ImageView iconView;
    TextView textView;
    View caretView;

    @Override
    public void bind(Link link) {
        if (link.hasIcon()) {
            Picasso.get().load(link.getIconId()).into(iconView);
            iconView.setVisibility(View.VISIBLE);
        } else {
            // Only hidden; a drawable left by an earlier icon link stays in the view but isn't
            // shown.
            iconView.setVisibility(View.GONE);
        }
        textView.setText(link.getText());
        textView.setAllCaps(link.isTextAllCaps());
        // Resets the normal ripple first, so a row that last showed a delete link loses its delete
        // background.
        itemView.setBackgroundResource(R.drawable.link_ripple);
        // A plain link resets text colour and icon filter, so a reused row loses a previous tint.
        if (link.isDeleteLink()) {
            int color = ContextCompat.getColor(getContext(), R.color.delete_link);
            textView.setTextColor(color);
            iconView.setColorFilter(color);
            itemView.setBackgroundResource(R.drawable.delete_link_ripple);
        } else if (link.hasColor()) {
            textView.setTextColor(link.getColor());
            iconView.setColorFilter(link.getColor());
        } else {
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color.link));
            iconView.clearColorFilter();
        }
        caretView.setVisibility(link.hasCaret() ? View.VISIBLE : View.GONE);
        // A null listener clears the one left by an earlier link bound to this row.
        itemView.setOnClickListener(link.getOnClickListener());
    }

    public LinkViewHolder(View view, RecyclerView.Adapter adapter) {
        super(view, adapter);
        iconView = view.findViewById(R.id.icon);
        textView = view.findViewById(R.id.text);
        caretView = view.findViewById(R.id.caret);
    }
}
