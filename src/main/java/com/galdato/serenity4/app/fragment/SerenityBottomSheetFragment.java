/*
 * Base bottom sheet that connects to SerenityActivity, the main event bus and Icepick state
 * saving. It is registered on the bus only between onResume and onPause. It restores
 * Icepick-annotated fields in onCreate and saves them in onSaveInstanceState. On each start it
 * sets the sheet's peek height to a fixed fraction of the screen height. The fragment-manager
 * getters go through the host activity, which must be a SerenityActivity or the cast throws.
 */
package com.galdato.serenity4.app.fragment;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.galdato.serenity4.app.activity.SerenityActivity;
import com.galdato.serenity4.app.dialog.Dismissable;
import com.galdato.serenity4.event.EventSystem;

import icepick.Icepick;

public class SerenityBottomSheetFragment extends BottomSheetDialogFragment
        implements Dismissable {

    /**
     * Fraction of the display height used as the peek height. On a 2000-pixel-high screen this
     * gives 1280 pixels.
     */
    public static final float PEEK_HEIGHT_RATIO = 0.64f;

    public FragmentManager getRootFragmentManager() {
        return getSerenityActivity().getRootFragmentManager();
    }

    public SerenityActivity getSerenityActivity() {
        return (SerenityActivity) getActivity();
    }

    public FragmentManager getTabFragmentManager() {
        FragmentManager fragmentManager = getSerenityActivity().getTabFragmentManager();
        // When the activity has no tab fragment manager, the sheet's own parent manager is used
        // instead.
        return fragmentManager == null ? getParentFragmentManager() : fragmentManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume, so bus events reach the sheet
        // only while it is resumed.
        EventSystem.getMainBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventSystem.getMainBus().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            // Set the peek height relative to the screen height
            int height = getContext().getResources().getDisplayMetrics().heightPixels;
            BottomSheetBehavior bottomSheetBehavior = ((BottomSheetDialog) getDialog()).getBehavior();
            // The product is truncated, so 1920 × 0.64 = 1228.8 becomes 1228 pixels. The true
            // argument animates the change.
            bottomSheetBehavior.setPeekHeight((int) (height * PEEK_HEIGHT_RATIO), true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
