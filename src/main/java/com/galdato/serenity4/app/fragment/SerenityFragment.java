package com.galdato.serenity4.app.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galdato.serenity4.app.activity.SerenityActivity;

import icepick.Icepick;

/**
 * Fragment base whose fields are saved and restored through Icepick, the twin of
 * SerenityBottomSheetFragment.
 */
public class SerenityFragment extends Fragment {

    public SerenityActivity getSerenityActivity() {
        // Throws ClassCastException if the host activity is not a SerenityActivity.
        return (SerenityActivity) getActivity();
    }

    public FragmentManager getTabFragmentManager() {
        FragmentManager fragmentManager = getSerenityActivity().getTabFragmentManager();
        // Falls back to the parent manager when the activity has no tab manager.
        return fragmentManager == null ? getParentFragmentManager() : fragmentManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * Pops the back stack of the manager this fragment sits in; false when there was nothing to pop.
     */
    public boolean popBackStack() {
        return getParentFragmentManager().popBackStackImmediate();
    }
}
