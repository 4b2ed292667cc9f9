/*
 * A multiple-choice dialog fragment. The title travels in the fragment arguments, while the item
 * names, selected positions and listeners are held in fields and kept across configuration changes
 * by retaining the instance. Each checkbox change goes first to the select listener and then
 * updates the selected list; the finish button dismisses and passes that list to the finish
 * listener, while Cancel only dismisses.
 */
package com.galdato.serenity4.app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galdato.serenity4.R;
import com.galdato.serenity4.converter.BooleanConverter;

import java.util.ArrayList;

public class MultipleChoiceDialog extends DialogFragment implements DialogInterface.OnMultiChoiceClickListener
{
    // VARIABLES

    String buttonTitle;
    ArrayList<String> names = new ArrayList<>();
    /**
     * Holds the indices of checked items, with no duplicates and in the order they were checked.
     */
    ArrayList<Integer> selectedPositions = new ArrayList<>();
    OnFinishListener onFinishListener;
    OnSelectListener onSelectListener;
    String title;

    // METHODS STATIC

    public static MultipleChoiceDialog create(String title)
    {
        MultipleChoiceDialog multipleChoiceDialog = new MultipleChoiceDialog();

        Bundle arguments = new Bundle();
        arguments.putString("title", title);

        multipleChoiceDialog.setArguments(arguments);

        return multipleChoiceDialog;
    }

    // METHODS PUBLIC

    public MultipleChoiceDialog addItem(String name, boolean selected)
    {
        names.add(name);

        // The new item's index is the list size minus one; adding "A" unselected and then "B"
        // selected gives [1].
        if (selected)
            selectedPositions.add(names.size() - 1);

        return this;
    }

    public ArrayList<Boolean> getSelectedPositionBooleans()
    {
        ArrayList<Boolean> result = new ArrayList<>();

        // Yields one flag per item; with three names and selected [2, 0] the result is [false,
        // false, true].
        for (int index = 0; index < names.size(); index++)
        {
            result.add(selectedPositions.contains(index));
        }

        return result;
    }

    public ArrayList<Integer> getSelectedPositions()
    {
        return selectedPositions;
    }

    public boolean hasOnClickListener()
    {
        return onSelectListener != null;
    }

    public boolean hasOnFinishListener()
    {
        return onFinishListener != null;
    }

    public void loadArguments()
    {
        // Requires the arguments set by create; without them getArguments returns null and this
        // throws.
        title = getArguments().getString("title");
    }

    // METHODS EVENT

    @Override
    public void onClick(DialogInterface dialogInterface, int i, boolean selected)
    {
        if (hasOnClickListener())
        {
            // Called before the selected list is updated, so the listener still sees the previous
            // selection.
            onSelectListener.onSelect(i, selected);
        }

        if (selected && !selectedPositions.contains(i))
            selectedPositions.add(i);

        if (!selected && selectedPositions.contains(i))
            selectedPositions.remove((Integer) i);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        loadArguments();

        // Names and listeners are not in the arguments, so the instance is retained to keep them
        // across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);

        // The checked states are rebuilt from selectedPositions each time the dialog is created.
        builder.setMultiChoiceItems(names.toArray(new CharSequence[names.size()]),
            new BooleanConverter().fromArray(getSelectedPositionBooleans()), this);

        // Falls back to the "done" string when no button title was set.
        String buttonTitle = this.buttonTitle != null ? this.buttonTitle : getString(R.string.done);

        builder.setNegativeButton(R.string.cancel, (DialogInterface dialogInterface, int i) ->
        {
            dismiss();
        });

        builder.setPositiveButton(buttonTitle, (DialogInterface dialogInterface, int i) ->
        {
            dismiss();

            if (hasOnFinishListener())
            {
                // The listener gets the live list, not a copy, so later changes to the dialog show
                // up in it.
                onFinishListener.onFinish(getSelectedPositions());
            }
        });

        return builder.create();
    }

    // METHODS SET

    public MultipleChoiceDialog setButtonTitle(String buttonTitle)
    {
        this.buttonTitle = buttonTitle;

        return this;
    }

    public MultipleChoiceDialog setItems(ArrayList<String> names, ArrayList<Integer> selectedPositions)
    {
        this.names = names;
        // A null names list becomes an empty one.
        this.names = this.names == null ? new ArrayList<>() : names;

        this.selectedPositions = selectedPositions;

        return this;
    }

    public MultipleChoiceDialog setOnFinishListener(OnFinishListener onFinishListener)
    {
        this.onFinishListener = onFinishListener;

        return this;
    }

    public MultipleChoiceDialog setOnSelectListener(OnSelectListener onSelectListener)
    {
        this.onSelectListener = onSelectListener;

        return this;
    }

    // METHODS OPEN

    public void show(FragmentManager fragmentManager)
    {
        try
        {
            // With no tag; any exception, such as showing after the host state was saved, is
            // printed and the dialog does not appear.
            show(fragmentManager, null);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    // CLASSES

    public interface OnFinishListener
    {
        void onFinish(ArrayList<Integer> selectedPositions);
    }

    public interface OnSelectListener
    {
        void onSelect(int position, boolean selected);
    }
}
