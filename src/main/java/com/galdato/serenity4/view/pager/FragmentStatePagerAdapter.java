package com.galdato.serenity4.view.pager;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Pages of fragments added by position. After recreation getItem hands back the instances that the
 * FragmentManager restored, which are the ones the pager shows.
 */
public class FragmentStatePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    FragmentManager fragmentManager;
    ArrayList<Fragment> fragmentList = new ArrayList<>();

    public FragmentStatePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    public void addFragment(int position, Fragment fragment) {
        fragmentList.add(position, fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    /**
     * The super class keeps the restored fragments under the keys "f" + position.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
        if (state == null)
            return;

        Bundle bundle = (Bundle) state;
        for (String key : bundle.keySet()) {
            if (key.startsWith("f")) {
                int position = Integer.parseInt(key.substring(1));
                Fragment fragment = fragmentManager.getFragment(bundle, key);
                if (fragment != null && position < fragmentList.size())
                    fragmentList.set(position, fragment);
            }
        }
    }
}
