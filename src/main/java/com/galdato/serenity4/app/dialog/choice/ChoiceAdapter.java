/*
 * Supplies the list adapter for the choice dialog. Every row is inflated from the choice_cell
 * layout and bound by a ChoiceCellViewHolder that is given this adapter, while the owning fragment
 * and an EmptyDiff are passed to the base adapter.
 */
package com.galdato.serenity4.app.dialog.choice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.list.RecyclerView;

public class ChoiceAdapter extends RecyclerView.Adapter {

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.choice_cell, parent, false);
        return new ChoiceCellViewHolder(view, this);
    }

    public ChoiceAdapter(Fragment fragment) {
        super(fragment, new RecyclerView.EmptyDiff());
    }

}
