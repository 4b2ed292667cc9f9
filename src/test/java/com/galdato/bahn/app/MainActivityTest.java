/*
 * Starts MainActivity under Robolectric and checks that the start selects the route tab and that
 * each tab loads its own page. Other tests share the two static helpers: webFragmentOf finds the
 * TabContainer whose tab position matches and takes its first child fragment as the web page, and
 * browserOf looks up that page's browser view. The main looper is idled after setup so that work
 * posted during the start runs before anything is read.
 */
package com.galdato.bahn.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.galdato.RobolectricTest;
import com.galdato.bahn.R;
import com.galdato.bahn.tabbar.TabBar;
import com.galdato.serenity4.navigation.tabbar.TabContainer;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.security.ProviderInstaller;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends RobolectricTest {

    /** The web page of the tab at the given position, read from the tab bar's adapter. */
    public static WebFragment webFragmentOf(MainActivity activity, int position) {
        // Optional.get throws NoSuchElementException when no container has that position, so the
        // activity must already be set up.
        TabContainer tab = (TabContainer) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TabContainer && ((TabContainer) f).getTabPosition() == position)
                .findFirst().get();
        // Assumes the web page is the first child fragment of the container.
        return (WebFragment) tab.getChildFragmentManager().getFragments().get(0);
    }

    public static WebView browserOf(MainActivity activity, int position) {
        return webFragmentOf(activity, position).getView().findViewById(R.id.browser);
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
            // Index i of browserOf matches paths[i]; for example, tab 0 must have loaded base +
            // "/route?app=1".
            assertEquals(base + paths[i], shadowOf(browserOf(activity, i)).getLastLoadedUrl());
        }
        // The security patch of every start reads the manifest's Play services version, then finds no Play services here
        assertThrows(GooglePlayServicesNotAvailableException.class, () -> ProviderInstaller.installIfNeeded(activity));
    }
}
