/*
 * Tab container for the CLOCK position that loads the site's "/clock?app=1" page into a
 * WebFragment and, when the page first becomes ready, runs the app Initializer against the
 * fragment's activity.
 */
package com.galdato.bahn.tabbar;

import androidx.fragment.app.Fragment;

import com.galdato.bahn.R;
import com.galdato.bahn.app.Initializer;
import com.galdato.bahn.app.WebFragment;
import com.galdato.serenity4.navigation.tabbar.TabContainer;

public class ClockTab extends TabContainer {

    @Override
    public int getTabPosition() {
        return TabBar.CLOCK;
    }

    @Override
    public Fragment instantiateFragment() {
        WebFragment fragment = WebFragment.newInstance(this.getString(R.string.base_url) + "/clock?app=1");
        fragment.setOnReadyListener(() -> onBrowserReady(fragment));
        return fragment;
    }

    public void onBrowserReady(WebFragment fragment) {
        // run the app initialisation once, when the page is first ready
        fragment.setOnReadyListener(null);
        // Initializer gets this tab's context and the activity hosting the web fragment.
        Initializer.with(getContext()).init(fragment.getSerenityActivity());
    }

}
