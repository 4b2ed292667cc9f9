/*
 * Tests the load handlers that turn loader states into loading, error and refresh UI, inside real
 * view trees built with the Layout builder. showFragment attaches a fragment whose onViewCreated
 * registers a FragmentLoadHandler for its Departures live data. The tests then trigger loads
 * against a MockWebServer and use LoadNetworkTest.await to let the main looper deliver each state
 * before checking visibility. They cover the delayed spinner, the error layout with its retry
 * button, a failed pull-to-refresh that keeps the content and shows a dialog, finding a refresh
 * layout built from attributes, and the view-based handler.
 */
package com.galdato.serenity4.model.loader.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.R;
import com.galdato.serenity4.app.layout.Layout;
import com.galdato.serenity4.model.LoadNetworkTest;
import com.galdato.serenity4.model.LoadNetworkTest.Departures;
import com.galdato.serenity4.model.loader.Loader;
import com.galdato.serenity4.model.loader.LoaderState;
import com.galdato.serenity4.model.loader.LoaderState.State;
import com.galdato.serenity4.model.loader.network.state.Loading;
import com.galdato.serenity4.view.swiperefresh.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.EnumSet;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class LoadHandlerTest extends RobolectricTest {

    public static class DeparturesFragment extends Fragment {
        /**
         * Set by showFragment before the fragment is attached, because onViewCreated registers the
         * handler for it.
         */
        Departures departures;
        FragmentLoadHandler handler;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // Wraps a plain TextView in the handler layouts and a refreshable container. The
            // handler registered in onViewCreated is expected to find its loading, error and
            // refresh views in this tree.
            return Layout.forFragment(getContext()).view(new TextView(getContext())).handlerLayouts().refreshable().get();
        }

        @Override
        public void onViewCreated(View view, Bundle state) {
            handler = FragmentLoadHandler.register(this, departures);
        }
    }

    final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    AppCompatActivity startActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup runs onCreate, so the views created later resolve the
        // app's theme attributes.
        controller.get().setTheme(R.style.BahnTheme);
        return controller.setup().get();
    }

    DeparturesFragment showFragment() {
        DeparturesFragment fragment = new DeparturesFragment();
        fragment.departures = new Departures(server);
        // commitNow runs onCreateView and onViewCreated synchronously, so handler is already set
        // when this returns.
        startActivity().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    // [L9 load ui]
    @Test
    public void fragmentShowsLoadThenErrorThenContentAfterRetry() throws Exception {
        DeparturesFragment fragment = showFragment();
        FragmentLoadHandler handler = fragment.handler;

        // A background load: the server holds the answer until one is queued, the spinner waits its delay
        fragment.departures.update(EnumSet.of(Loader.Flag.FORCE));
        // Loading counts as visible at once, but the animation stays GONE until
        // DEFAULT_LOADING_DELAY has passed on the main looper clock.
        assertTrue(handler.isLoadingVisible());
        assertEquals(View.GONE, handler.loadingAnimation.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FragmentLoadHandler.DEFAULT_LOADING_DELAY));
        assertEquals(View.VISIBLE, handler.loadingAnimation.getVisibility());
        // The 503 answers the pending request, and the 200 stays queued for the retry.
        server.enqueue(new MockResponse().setResponseCode(503));
        server.enqueue(new MockResponse().setBody("ICE 7"));
        LoadNetworkTest.await(fragment.departures.getLoader(), State.FAILED);
        assertFalse(handler.isLoadingVisible());
        assertTrue(handler.isErrorVisible());
        View retry = handler.errorLayout.findViewById(R.id.retry_button);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // For a failed server response, the error layout shows the server_error string.
        assertEquals(fragment.getString(R.string.server_error), ((TextView) handler.errorLayout.findViewById(R.id.message)).getText().toString());

        // The click is expected to swap the error layout for loading at once, before any response
        // arrives, and the retried load takes the queued 200.
        retry.performClick();
        assertFalse(handler.isErrorVisible());
        assertTrue(handler.isLoadingVisible());
        LoadNetworkTest.await(fragment.departures.getLoader(), State.SUCCESSFUL);
        assertFalse(handler.isLoadingVisible());
        assertEquals("ICE 7", fragment.departures.getValue());
    }

    @Test
    public void aFailedRefreshKeepsTheContentAndOpensADialog() throws Exception {
        DeparturesFragment fragment = showFragment();
        // Because content is already present, the failure below is not expected to replace it with
        // the error layout.
        fragment.departures.setValue("ICE 7");
        server.enqueue(new MockResponse().setResponseCode(500));

        // Acts like a user's pull: the indicator is switched on and onRefresh is called directly,
        // as the layout's listener would be.
        fragment.handler.refreshLayout.setRefreshing(true);
        fragment.handler.onRefresh();
        // While a refresh is running, the full loading view stays hidden.
        assertFalse(fragment.handler.isLoadingVisible());
        LoaderState failed = LoadNetworkTest.await(fragment.departures.getLoader(), State.FAILED);
        assertFalse(fragment.handler.isRefreshing());
        assertFalse(fragment.handler.isErrorVisible());
        // After the failure the refresh indicator stops, and the error appears as a dialog over
        // the content instead of the error layout.
        assertTrue(fragment.handler.isErrorDialogVisible());

        // The next user-triggered load hides the dialog; when it fails too, a dialog opens again
        fragment.handler.onChanged(Loading.newInstance(null, failed.getFlags()));
        assertFalse(fragment.handler.isErrorDialogVisible());
        fragment.handler.onChanged(failed);
        assertTrue(fragment.handler.isErrorDialogVisible());
    }

    @Test
    public void refreshLayoutFromALayoutFileIsFound() {
        AppCompatActivity activity = startActivity();
        FrameLayout root = new FrameLayout(activity);
        // The id comes from an attribute set, as it would from an inflated layout file, and the
        // register overload that takes the activity and a root view must find this view inside
        // root.
        SwipeRefreshLayout refresh = new SwipeRefreshLayout(activity, Robolectric.buildAttributeSet().setIdAttribute("@+id/layout").build());
        root.addView(refresh);
        assertSame(refresh, FragmentLoadHandler.register(activity, root, new Departures(server)).refreshLayout);
    }

    @Test
    public void viewHandlerShowsTheErrorWithItsBackgroundAndRetries() throws Exception {
        AppCompatActivity activity = startActivity();
        Departures departures = new Departures(server);
        // Built with forView and without a refreshable container, the view variant of the fragment
        // setup.
        View root = Layout.forView(activity).view(new TextView(activity)).handlerLayouts().get();
        ViewLoadHandler handler = ViewLoadHandler.register(activity, root, departures);
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("RE 1"));

        departures.update(EnumSet.of(Loader.Flag.FORCE));
        LoadNetworkTest.await(departures.getLoader(), State.FAILED);
        assertTrue(handler.isErrorVisible());
        // The view handler's error layout is looked up by its tag, and unlike the fragment case it
        // is expected to show error_background.
        View errorLayout = root.findViewWithTag("viewErrorLayout");
        assertEquals(View.VISIBLE, errorLayout.findViewById(R.id.error_background).getVisibility());

        errorLayout.findViewById(R.id.retry_button).performClick();
        // The retry takes the queued 200.
        LoadNetworkTest.await(departures.getLoader(), State.SUCCESSFUL);
        assertFalse(handler.isErrorVisible());
        assertEquals("RE 1", departures.getValue());
    }
}
