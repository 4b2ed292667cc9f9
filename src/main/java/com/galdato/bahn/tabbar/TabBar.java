/*
 * Supplies the app's tab layout to the library tab bar: it maps each position constant to a view
 * id and a tab container, and it uses a FinishAfterStartBackStack. After the view exists, it wires
 * a long press on the user tab to open the log list.
 */
package com.galdato.bahn.tabbar;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.galdato.bahn.R;
import com.galdato.serenity4.navigation.Navigator;
import com.galdato.serenity4.navigation.tabbar.backstack.FinishAfterStartBackStack;
import com.galdato.serenity4.navigation.tabbar.backstack.TabBarBackStack;

public class TabBar extends com.galdato.serenity4.navigation.tabbar.TabBar {
    public static final int ROUTE = 0;
    public static final int STATION = 1;
    public static final int JOURNEY = 2;
    public static final int USER = 3;
    /**
     * Lies outside 0 to 3, so TAB_COUNT, which is 4, counts only ROUTE through USER.
     */
    public static final int CLOCK = -1;
    static final int TAB_COUNT = 4;

    @Override
    protected TabBarBackStack createBackStack() {
        return new FinishAfterStartBackStack();
    }

    @Override
    protected int getLayout() {
        return R.layout.tab_bar;
    }

    @Override
    protected int getTabCount() {
        return TAB_COUNT;
    }

    @Override
    protected int getViewId(int position) {
        switch (position) {
            case CLOCK: return R.id.tab_clock;
            case ROUTE: return R.id.tab_route;
            case STATION: return R.id.tab_station;
            case JOURNEY: return R.id.tab_journey;
            case USER: return R.id.tab_user;
            // Unknown positions give view id 0.
            default: return 0;
        }
    }

    @Override
    protected Fragment instantiateTab(int position) {
        switch (position) {
            case ROUTE: return new RouteTab();
            case STATION: return new StationTab();
            case JOURNEY: return new JourneyTab();
            case USER: return new UserTab();
            case CLOCK: return new ClockTab();
            // Unknown positions give no fragment.
            default: return null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The hooks run after super so the view that getView returns already exists.
        initViews();
        initObservers();
        initLongClickListeners();
    }

    /**
     * Empty hook for subclasses, like initObservers.
     */
    protected void initViews() {

    }
    protected void initObservers() {

    }

    protected void initLongClickListeners() {
        View viewUser = getView().findViewById(R.id.tab_user);
        viewUser.setOnLongClickListener(view -> onUserTabLongClicked());
    }

    protected boolean onUserTabLongClicked() {
        Navigator.get().openLogList(getTabFragmentManager());
        // Returning true consumes the long press, so it is not also handled as a normal click.
        return true;
    }
}
