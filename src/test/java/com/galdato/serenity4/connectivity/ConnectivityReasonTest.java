/*
 * Checks how the connectivity inspector reports the current reason as the emulated network and
 * flight-mode settings change, and how its asynchronous reachability probes answer against a local
 * mock HTTP server. Both tests use one inspector and the application context. The second test sets
 * a static simulated-error switch and resets it in a finally block, so later tests see a normal
 * network again.
 */
package com.galdato.serenity4.connectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.provider.Settings;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.connectivity.ConnectivityInspector.Reason;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class ConnectivityReasonTest extends RobolectricTest {

    final Context context = RuntimeEnvironment.getApplication();
    final ConnectivityInspector inspector = ConnectivityInspector.get();

    // [L23 connectivity]
    @Test
    public void reasonIsServerErrorThenNoConnectionThenFlightMode() {
        Reason reason = inspector.getReason(context);
        assertEquals(Reason.Type.SERVER_ERROR, reason.getType());
        assertEquals("Server error", reason.getTitle());
        // While the emulated network is still active, the two-argument call with false is expected
        // to return null, even though the one-argument call above yields a server-error reason.
        assertNull(inspector.getReason(context, false));

        // Clearing the active network info in the shadow connectivity manager makes the device
        // look offline, which the next check expects to read as NO_CONNECTION.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(Reason.Type.NO_CONNECTION, inspector.getReason(context, false).getType());

        // Once this global setting is 1, flight mode is expected to win over the missing
        // connection.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        reason = inspector.getReason(context);
        assertEquals(Reason.Type.FLIGHT_MODE_ACTIVE, reason.getType());
        assertEquals(context.getString(com.galdato.serenity4.R.string.flight_mode_ative_message), reason.getMessage());
    }

    /**
     * Turns the callback-style reachability API into a blocking boolean: the listener completes a
     * future with its reachable flag. The 15-second get turns a listener that never fires into a
     * TimeoutException instead of a hung test.
     */
    static boolean check(java.util.function.Consumer<ConnectivityInspector.ReachableListener> check) throws Exception {
        CompletableFuture<Boolean> result = new CompletableFuture<>();
        check.accept((key, reachable) -> result.complete(reachable));
        return result.get(15, TimeUnit.SECONDS);
    }

    @Test
    public void reachabilityCountsOnlyA200AndHonoursTheSimulatedError() throws Exception {
        MockWebServer server = new MockWebServer();
        // Responses are served in queue order: a default 200 for the first URL probe, then a 204
        // that the second probe must count as unreachable.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse().setResponseCode(204));
        server.enqueue(new MockResponse());
        String url = server.url("/status").toString();
        try {
            assertEquals(true, check(listener -> inspector.isUrlReachable(url, listener)));
            assertEquals(false, check(listener -> inspector.isUrlReachable(url, listener)));
            assertEquals(true, check(listener -> inspector.isHostReachable("localhost", listener)));
            // With the static switch set, the URL probe reports unreachable even though a 200 is
            // still queued, and isConnected returns false.
            ConnectivityInspector.simulateNetworkError = true;
            assertEquals(false, check(listener -> inspector.isUrlReachable(url, listener)));
            assertEquals(false, inspector.isConnected(context));
        } finally {
            ConnectivityInspector.simulateNetworkError = false;
            server.shutdown();
        }
    }
}
