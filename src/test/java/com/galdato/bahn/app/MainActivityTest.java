package com.galdato.bahn.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.galdato.RobolectricTest;
import com.galdato.bahn.R;
import com.galdato.bahn.tabbar.TabBar;
import com.galdato.serenity4.navigation.tabbar.TabContainer;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends RobolectricTest {

    /** The browser of the tab at the given position, read from the tab bar's adapter. */
    public static WebView browserOf(MainActivity activity, int position) {
        TabContainer tab = (TabContainer) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabContainer && ((TabContainer) f).getTabPosition() == position)
                .findFirst().get();
        Fragment web = tab.getChildFragmentManager().getFragments().get(0);
        return web.getView().findViewById(R.id.browser);
    }

    // [A1 start]
    @Test
    public void startShowsFourTabsEachLoadingItsPage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        TabBar tabBar = (TabBar) activity.getTabBar();
        assertEquals(TabBar.ROUTE, tabBar.getActivePosition());
        String base = activity.getString(R.string.base_url);
        String[] paths = {"/route?app=1", "/station?app=1", "/journey?app=1", "/user?app=1"};
        for (int i = 0; i < paths.length; i++) {
            assertEquals(base + paths[i], shadowOf(browserOf(activity, i)).getLastLoadedUrl());
        }
    }
}
