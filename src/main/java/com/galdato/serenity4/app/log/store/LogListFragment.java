/*
 * Builds a RecyclerView in code, binds a LogListAdapter to it and fills it with a copy of
 * LogStore's entries taken when the view is created. Entries logged later appear only when the
 * view is built again.
 */
package com.galdato.serenity4.app.log.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galdato.serenity4.app.fragment.SerenityFragment;
import com.galdato.serenity4.view.builder.ViewBuilder;
import com.galdato.serenity4.view.list.RecyclerView;

/**
 * Lists the entries that LogStore holds, oldest first.
 */
public class LogListFragment extends SerenityFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = ViewBuilder.with(getContext()).buildRecyclerView();
        LogListAdapter adapter = new LogListAdapter(this);
        recyclerView.with(adapter);
        adapter.submitList(LogStore.getItemList());
        return recyclerView;
    }
}
