/*
 * Binds one ChoiceCell row: the radio button mirrors the cell's selected flag, the icon is shown
 * only when the choice has one, and a click on the row or on its radio button reports the choice
 * to the fragment if that fragment implements SingleChoiceListener. The child views are looked up
 * once, in the constructor.
 */
package com.galdato.serenity4.app.dialog.choice;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.list.RecyclerView;

public class ChoiceCellViewHolder extends RecyclerView.ViewHolder<ChoiceCell> {

    public static final int VIEW_TYPE = 10091;

    ImageView iconView;
    TextView labelView;
    RadioButton radioButton;

    @Override
    public void bind(ChoiceCell cell) {
        Choice choice = cell.getChoice();

        radioButton.setChecked(cell.isSelected());

        if (choice.hasIcon()) {
            iconView.setImageResource(choice.getIcon());
            iconView.setVisibility(View.VISIBLE);
        } else {
            // GONE, rather than INVISIBLE, means the hidden icon takes no room in the row.
            iconView.setVisibility(View.GONE);
        }
        labelView.setText(choice.getLabel());

        itemView.setOnClickListener(view -> onItemSelected(choice));
        radioButton.setOnClickListener(view -> onItemSelected(choice));
    }

    public ChoiceCellViewHolder(View itemView, RecyclerView.Adapter adapter) {
        super(itemView, adapter);
        radioButton = itemView.findViewById(R.id.radio_button);
        iconView = itemView.findViewById(R.id.icon);
        labelView = itemView.findViewById(R.id.label);
    }

    protected void onItemSelected(Choice choice) {
        // If the fragment does not implement SingleChoiceListener, the click has no effect.
        if (getFragment() instanceof SingleChoiceListener) {
            ((SingleChoiceListener) getFragment()).onSelected(choice);
        }
    }

}
