/*
 * Shows a titled alert dialog that lists choices as radio rows, with the current selection
 * checked, and passes the picked choice to an optional listener. create() packs the title, list
 * and selection into the fragment arguments, onCreate() unpacks them, and onStart() builds the
 * adapter, fills it from getChoiceCell() and submits the rows. A row click reaches onSelected()
 * through the SingleChoiceListener check in ChoiceCellViewHolder, and onSelected() dismisses the
 * dialog before forwarding the choice.
 */
package com.galdato.serenity4.app.dialog.choice;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.list.RecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SingleChoiceDialog extends DialogFragment implements SingleChoiceListener {

    String title;
    ArrayList<Choice> choiceList;
    Choice selectedChoice;

    /**
     * Set only through setListener() and kept on the instance, not in the arguments.
     */
    SingleChoiceListener listener;

    RecyclerView recyclerView;

    public static SingleChoiceDialog create(String title,
            List<Choice> choiceList, Choice selectedChoice) {
        SingleChoiceDialog dialog = new SingleChoiceDialog();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        // The cast needs the caller's list to be Serializable, and loadArguments() reads it back
        // as an ArrayList.
        arguments.putSerializable("choiceList", (Serializable) choiceList);
        arguments.putSerializable("selectedChoice", selectedChoice);
        dialog.setArguments(arguments);
        return dialog;
    }

    protected List<ChoiceCell> getChoiceCell() {
        List<ChoiceCell> cellList = new ArrayList<>();
        for (Choice choice : choiceList) {
            // Each cell takes its checked state from a key comparison with the stored selection.
            cellList.add(new ChoiceCell(choice, isSelected(choice)));
        }
        return cellList;
    }

    protected boolean isSelected(Choice choice) {
        // Matching is by key only, so every choice that shares the selected key is checked, and a
        // null selection checks none.
        return selectedChoice != null && choice.getKey().equals(selectedChoice.getKey());
    }

    public void loadArguments() {
        Bundle arguments = getArguments();
        title = arguments.getString("title");
        choiceList = (ArrayList<Choice>) arguments.getSerializable("choiceList");
        selectedChoice = (Choice) arguments.getSerializable("selectedChoice");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
        // Retaining the instance keeps the listener field through configuration changes, because
        // the listener is not stored in the arguments.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);
        // The list comes from the dialog's own content layout, so it can only be looked up once
        // the dialog has been shown.
        builder.setView(R.layout.recycler_list);
        builder.setNegativeButton(R.string.cancel, (dialog, id) -> dismiss());

        return builder.create();
    }

    @Override
    public void onSelected(Choice choice) {
        // The dialog is dismissed first, so it is already closing when the listener reacts.
        dismiss();
        if (listener != null) {
            listener.onSelected(choice);
        }
    }

    @Override
    public void onStart() {
        // super.onStart() shows the dialog, which installs the AlertDialog's content, so
        // findViewById below must run after it.
        super.onStart();

        Dialog dialog = getDialog();

        // A new adapter is created and the rows are submitted again each time onStart runs, for
        // example when the app returns from the background.
        RecyclerView.Adapter adapter = new ChoiceAdapter(this);
        recyclerView = dialog.findViewById(R.id.recycler_list);
        int space = getResources().getDimensionPixelSize(R.dimen.space);
        ((FrameLayout.LayoutParams) recyclerView.getLayoutParams()).setMargins(0, space, 0, 0);
        recyclerView.with(adapter);

        // A raw List lets the ChoiceCell rows go to the adapter's untyped submitList.
        List cellList = new ArrayList<>();
        cellList.addAll(getChoiceCell());
        adapter.submitList(cellList);
    }

    public SingleChoiceDialog setListener(SingleChoiceListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(FragmentManager fragmentManager) {
        try {
            show(fragmentManager, "SingleChoiceDialog");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
