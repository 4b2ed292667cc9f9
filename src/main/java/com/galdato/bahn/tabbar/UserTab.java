/*
 * Tab container for the USER position that shows the site's "/user?app=1" page in a WebFragment,
 * with no ready listener.
 */
package com.galdato.bahn.tabbar;

import androidx.fragment.app.Fragment;

import com.galdato.bahn.R;
import com.galdato.bahn.app.WebFragment;
import com.galdato.serenity4.navigation.tabbar.TabContainer;

public class UserTab extends TabContainer {

    @Override
    public int getTabPosition() {
        return TabBar.USER;
    }

    @Override
    public Fragment instantiateFragment() {
        return WebFragment.newInstance(this.getString(R.string.base_url) + "/user?app=1");
    }

}
