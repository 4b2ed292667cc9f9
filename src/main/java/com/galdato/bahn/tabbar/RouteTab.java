/*
 * Tab container for the ROUTE position that loads the site's "/route?app=1" page into a
 * WebFragment and, once the page first becomes ready, runs the app Initializer against the
 * fragment's activity.
 */
package com.galdato.bahn.tabbar;

import androidx.fragment.app.Fragment;

import com.galdato.bahn.R;
import com.galdato.bahn.app.Initializer;
import com.galdato.bahn.app.WebFragment;
import com.galdato.serenity4.navigation.tabbar.TabContainer;

public class RouteTab extends TabContainer {

    @Override
    public int getTabPosition() {
        return TabBar.ROUTE;
    }

    @Override
    public Fragment instantiateFragment() {
        WebFragment fragment = WebFragment.newInstance(this.getString(R.string.base_url) + "/route?app=1");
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
