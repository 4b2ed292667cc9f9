/*
 * Shows a developer information dialog whose logo and More button both open the developer homepage
 * in a Chrome custom tab, while OK closes it. The buttons are declared with empty handlers in
 * onCreateDialog and get their real click listeners in onStart, once the dialog exists.
 */
package com.galdato.serenity4.app.developer;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galdato.serenity4.R;
import com.galdato.serenity4.navigation.BrowserManager;

public class DeveloperInformationDialog extends DialogFragment
{
    // METHODS STATIC

    public static void show(FragmentManager fragmentManager)
    {
        // The fixed tag identifies this dialog in the fragment manager.
        new DeveloperInformationDialog().show(fragmentManager, "developerInformationDialog");
    }

    // METHODS PROTECTED

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        setCancelable(true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.developer_information_dialog,
                null);

        // A click anywhere on the inflated view that no child consumes opens the homepage.
        view.setOnClickListener((View callbackView) ->
        {
            onLogoClick();
        });

        builder.setView(view);

        // A listener given to the builder makes the dialog close after every click, so the real
        // behaviour is set on the button views in onStart instead.
        builder.setPositiveButton(getString(R.string.ok), (dialogInterface, i) ->
        {
            // Leave this empty, click will be overwritten in the onStart method
        });

        builder.setNeutralButton(R.string.more, (dialogInterface, i) ->
        {
            // Leave this empty, click will be overwritten in the onStart method
        });

        return builder.create();
    }

    protected void onDoneButtonClick()
    {
        dismiss();
    }

    protected void onLogoClick()
    {
        openHomepage();
    }

    protected void onMoreInformationButtonClick()
    {
        openHomepage();
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // The buttons exist only once the dialog is shown, which is why this is done in onStart;
        // getDialog can be null, for example when the fragment is not shown as a dialog.
        AlertDialog dialog = (AlertDialog) getDialog();

        if (dialog != null)
        {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener((View view) ->
            {
                onDoneButtonClick();
            });

            // Replacing the listener keeps the dialog open while the homepage opens.
            dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener((View view) ->
            {
                onMoreInformationButtonClick();
            });
        }
    }

    protected void openHomepage()
    {
        BrowserManager browserManager = new BrowserManager();

        // The color resource is passed on to style the custom tab.
        browserManager.openChromeCustomTab(getActivity(), getString(R.string.developer_homepage),
                R.color.galdato_dark);
    }
}
