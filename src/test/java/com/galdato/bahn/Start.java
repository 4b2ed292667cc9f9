package com.galdato.bahn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.galdato.RobolectricTest;
import com.galdato.bahn.app.MainActivity;
import com.galdato.bahn.app.MainActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: Robolectric starts Application and MainActivity from the manifest through onResume, then this prints
 * each tab and the URL that its browser loads. Run by the README's start command; not part of the test suite.
 */
public class Start extends RobolectricTest {
    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        int[] tabs = {R.id.tab_route, R.id.tab_station, R.id.tab_journey, R.id.tab_user};
        for (int i = 0; i < tabs.length; i++) {
            TextView label = activity.findViewById(tabs[i]).findViewWithTag("label");
            String url = shadowOf(MainActivityTest.browserOf(activity, i)).getLastLoadedUrl();
            System.out.println((i == activity.getTabBar().getActivePosition() ? "* " : "  ") + label.getText() + "  " + url);
        }
    }
}
