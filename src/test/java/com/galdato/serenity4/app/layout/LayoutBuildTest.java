/*
 * Checks two layout helpers: the Layout builder must wrap a fragment's content in a refresh
 * layout, then a scroll view, then a padded container, and add hidden tagged empty, error and load
 * layouts; LayoutAdapter must hide or show the tab bar and set the soft input adjust mode from the
 * marker interfaces a fragment implements, resetting both for a fragment that has none.
 */
package com.galdato.serenity4.app.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.R;
import com.galdato.serenity4.view.swiperefresh.SwipeRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LayoutBuildTest extends RobolectricTest {

    // [L17 layouts]
    @Test
    public void fragmentLayoutIsRefreshableScrollableWithHiddenTaggedHandlerLayouts() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextView content = new TextView(activity);
        // Each builder call adds one wrapper or feature, and get() returns the finished root.
        View root = Layout.forFragment(activity).view(content).scrollable().refreshable().flexibleMargins().handlerLayouts().get();

        // The builder gives the refresh layout the id 9001, which is how the test finds it.
        SwipeRefreshLayout refreshLayout = root.findViewById(9001);
        // The scroll view is taken as the refresh layout's last child, so extra children placed
        // ahead of it do not shift the index.
        ScrollView scrollView = (ScrollView) refreshLayout.getChildAt(refreshLayout.getChildCount() - 1);
        ViewGroup container = (ViewGroup) scrollView.getChildAt(0);
        // The container's first child is the very TextView passed in, not a copy.
        assertSame(content, container.getChildAt(0));
        // flexibleMargins shows up as left padding equal to the tablet horizontal spacing
        // dimension.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.horizontal_tablet_screen_space), container.getPaddingLeft());
        // All three handler layouts are found by FRAGMENT_TAG plus their name and start hidden.
        for (String name : new String[]{"EmptyLayout", "ErrorLayout", "LoadLayout"})
            assertEquals(View.GONE, root.findViewWithTag(Layout.FRAGMENT_TAG + name).getVisibility());
        // The load layout holds the loading animation view.
        assertNotNull(root.findViewWithTag("fragmentLoadLayout").findViewById(R.id.loading_animation));
    }

    /**
     * Carries only the two marker interfaces the adapter looks for.
     */
    public static class MapFragment extends Fragment implements KeyboardOnTop, WithoutTabBar {
    }

    @Test
    public void adapterSetsKeyboardModeAndTabBarPerFragment() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout tabBar = new FrameLayout(activity);
        tabBar.setId(R.id.tab_bar);
        // The adapter reaches the tab bar through the activity by the tab_bar id, so a view with
        // that id is set as content.
        activity.setContentView(tabBar);
        Fragment map = new MapFragment(), list = new Fragment();
        // Both fragments are attached, so the adapter can reach the activity's window and tab bar
        // through them.
        activity.getSupportFragmentManager().beginTransaction().add(map, "map").add(list, "list").commitNow();
        LayoutAdapter adapter = new LayoutAdapter();

        adapter.adapt(map);
        assertEquals(View.GONE, tabBar.getVisibility());
        // Masking with SOFT_INPUT_MASK_ADJUST isolates the adjust bits from the state bits of
        // softInputMode.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING, activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);

        // A fragment with no marker interfaces must bring the tab bar back and return to resize
        // mode.
        adapter.adapt(list);
        assertEquals(View.VISIBLE, tabBar.getVisibility());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE, activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
    }
}
