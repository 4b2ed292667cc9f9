/*
 * A single-choice dialog fragment that dismisses and reports the tapped position as soon as an
 * item is picked; Cancel just dismisses. The title travels in the fragment arguments, while names,
 * preselected position and listener sit in fields kept across configuration changes by retaining
 * the instance.
 */
package com.galdato.serenity4.app.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galdato.serenity4.R;

import java.util.ArrayList;

public class SingleChoiceDialog extends DialogFragment
{
    // VARIABLES

    ArrayList<String> names = new ArrayList<>();
    /**
     * Defaults to 0, so the first item shows as checked unless another position is set; -1 checks
     * none.
     */
    int selectedPosition;
    OnSelectListener onSelectListener;
    String title;

    // METHODS STATIC

    public static SingleChoiceDialog create(String title)
    {
        SingleChoiceDialog singleChoiceDialog = new SingleChoiceDialog();

        Bundle arguments = new Bundle();
        arguments.putString("title", title);

        singleChoiceDialog.setArguments(arguments);

        return singleChoiceDialog;
    }

    // METHODS PUBLIC

    public void loadArguments()
    {
        // Requires the arguments set by create; without them getArguments returns null and this
        // throws.
        title = getArguments().getString("title");
    }

    // METHODS EVENT

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        loadArguments();

        // Names and listener are not in the arguments, so the instance is retained to keep them
        // across configuration changes.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(title);

        CharSequence[] namesArray = names.toArray(new CharSequence[names.size()]);

        builder.setNegativeButton(R.string.cancel, (DialogInterface dialogInterface, int i) ->
        {
            dismiss();
        });

        builder.setSingleChoiceItems(namesArray, selectedPosition, (DialogInterface dialogInterface, int i) ->
        {
            dismiss();

            // The listener must have been set through setItems before an item is picked.
            onSelectListener.onSelect(i);
        });

        return builder.create();
    }

    // METHODS SET

    public SingleChoiceDialog setItems(ArrayList<String> names, int selectedPosition,
        OnSelectListener onSelectListener)
    {
        this.names = names;
        // A null names list becomes an empty one.
        this.names = this.names == null ? new ArrayList<>() : names;

        this.selectedPosition = selectedPosition;
        this.onSelectListener = onSelectListener;

        return this;
    }

    /**
     * Leaves the preselected position as it was.
     */
    public SingleChoiceDialog setItems(ArrayList<String> names, OnSelectListener onSelectListener)
    {
        this.names = names;
        this.names = this.names == null ? new ArrayList<>() : names;

        this.onSelectListener = onSelectListener;

        return this;
    }

    public SingleChoiceDialog setSelectedPosition(int selectedPosition)
    {
        this.selectedPosition = selectedPosition;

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

    public interface OnSelectListener
    {
        void onSelect(int position);
    }
}
