/*
 * Passes one result object between fragments through the Fragment Result API. notify() wraps the
 * object with Parceler into a Bundle and posts it under one fixed key on the target's parent
 * fragment manager. A fragment registered with register() on that same manager receives the Bundle
 * and unwraps it with getResult().
 */
package com.galdato.serenity4.app.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;

import org.parceler.Parcels;

public class ResultNotifier {

    public static void register(Fragment fragment) {
        if (fragment instanceof FragmentResultListener) {
            register(fragment, (FragmentResultListener) fragment);
        }
    }

    public static void register(Fragment fragment, FragmentResultListener listener) {
        if (fragment != null) {
            // Every registration uses the same key, so a later registration on the same manager
            // replaces an earlier one, and results are delivered only once the fragment is at
            // least STARTED.
            fragment.getParentFragmentManager().setFragmentResultListener("ResultNotifier.key", fragment, listener);
        }
    }

    public static <T> T getResult(Bundle bundle) {
        // The cast to T is unchecked, so the caller must ask for the type that notify() posted.
        return Parcels.unwrap(bundle.getParcelable("result"));
    }

    public static <T> void notify(Fragment target, T result) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("result", Parcels.wrap(result));
        target.getParentFragmentManager().setFragmentResult("ResultNotifier.key", bundle);
    }

}
