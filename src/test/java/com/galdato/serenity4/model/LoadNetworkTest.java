/*
 * Runs the network-backed live data end to end: a Retrofit API against a MockWebServer feeds the
 * network loader, and await polls the loader's published LoaderState until a wanted state appears.
 * Departures wires the API, a string converter and a cache policy into NetworkLiveData, and each
 * update hands one new Retrofit call to the loader. The tests check several cases: successful
 * bodies become the value and the cache entry, and failures and cancellations keep the last value.
 * A cached entry or a running load keeps a non-forced update from requesting again, and equal
 * values are delivered twice only when forced.
 */
package com.galdato.serenity4.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.cache.Cache;
import com.galdato.serenity4.cache.CachePolicy;
import com.galdato.serenity4.model.loader.Loader;
import com.galdato.serenity4.model.loader.LoaderState;
import com.galdato.serenity4.model.loader.network.state.Failed;
import com.galdato.serenity4.model.update.Updatable;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Type;
import java.util.EnumSet;

import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public class LoadNetworkTest extends RobolectricTest {

    /**
     * Single endpoint whose body arrives as a plain String through the converter built in the
     * constructor.
     */
    public interface Api {
        @GET("/departures")
        Call<String> departures();
    }

    /** A library caller's live data: loads the departures, cached under "departures". */
    public static class Departures extends NetworkLiveData<String> implements Updatable {
        public final Api api;
        /**
         * The same policy object is used by update and by the tests' Cache put, get and delete, so
         * all of them address the "departures" entry.
         */
        public final CachePolicy<String> policy = new CachePolicy<>("departures", 60, true);

        public Departures(MockWebServer server) {
            // Returns the body's string whatever type is requested, so Call<String> needs no JSON
            // converter.
            Converter.Factory strings = new Converter.Factory() {
                @Override
                public Converter<ResponseBody, ?> responseBodyConverter(Type type, java.lang.annotation.Annotation[] annotations, Retrofit retrofit) {
                    return (Converter<ResponseBody, String>) ResponseBody::string;
                }
            };
            // As on a device, Retrofit calls back on the main thread, so an idle main looper has run the whole callback
            api = new Retrofit.Builder().baseUrl(server.url("/")).addConverterFactory(strings)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post).build().create(Api.class);
        }

        @Override
        public void update(EnumSet<Loader.Flag> flags) {
            // A fresh call is built on every update, because a Retrofit Call can be executed only
            // once.
            getNetworkLoader().update(api.departures(), setResponseBody(), policy, flags);
        }
    }

    /** Idles the main looper until the loader publishes the given state. */
    public static LoaderState await(Loader loader, LoaderState.State state) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LoaderState current = loader.getState().getValue();
            if (current != null && current.is() == state) {
                return current;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no state " + state + ", last " + loader.getState().getValue());
    }

    /**
     * JUnit creates a new instance for each test, so each test gets its own server, and stopServer
     * shuts it down afterwards.
     */
    final MockWebServer server = new MockWebServer();

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    // [L8 live data]
    @Test
    public void loadsTwoBodiesThenFailsThenCancels() throws Exception {
        Departures departures = new Departures(server);
        server.enqueue(new MockResponse().setBody("ICE 1"));
        server.enqueue(new MockResponse().setBody("ICE 2"));
        server.enqueue(new MockResponse().setResponseCode(500));
        // The queue order matters: two bodies for the two successful forced loads, a 500 for the
        // failure, then a response whose headers wait 5 seconds, so the fourth load is still
        // running when it is stopped.
        server.enqueue(new MockResponse().setBody("late").setHeadersDelay(5, java.util.concurrent.TimeUnit.SECONDS));
        EnumSet<Loader.Flag> force = EnumSet.of(Loader.Flag.FORCE);

        departures.update(force);
        await(departures.getLoader(), LoaderState.State.SUCCESSFUL);
        assertEquals("ICE 1", departures.getValue());
        departures.update(force);
        await(departures.getLoader(), LoaderState.State.SUCCESSFUL);
        assertEquals("ICE 2", departures.getValue());
        // A successful load also writes the body to the cache under the policy.
        assertEquals("ICE 2", Cache.get(departures.policy));

        departures.update(force);
        Failed failed = (Failed) await(departures.getLoader(), LoaderState.State.FAILED);
        // The failed state keeps the flags of the update that caused it.
        assertTrue(failed.getFlags().contains(Loader.Flag.FORCE));
        // A failure leaves the last good value in place.
        assertEquals("ICE 2", departures.getValue());

        departures.update(force);
        // The delayed response keeps the request open here, so stopLoading has a running call to
        // cancel.
        assertTrue(departures.getLoader().isLoading());
        departures.getNetworkLoader().stopLoading();
        await(departures.getLoader(), LoaderState.State.CANCELED);
        assertEquals(LoaderState.State.CANCELED, departures.getLoader().getState().getValue().is());
        assertEquals("ICE 2", departures.getValue());
    }

    @Test
    public void updateWithoutForceKeepsAnUpToDateCacheAndARunningLoad() throws Exception {
        Departures departures = new Departures(server);
        // With an entry cached under the policy, the non-forced update is expected to start no
        // load at all, so no state is ever published.
        Cache.put(departures.policy, "cached");
        departures.update(EnumSet.noneOf(Loader.Flag.class));
        assertNull(departures.getLoader().getState().getValue());

        Cache.delete(departures.policy);
        // The 300 ms header delay keeps the first load running while the second non-forced update
        // arrives. A request count of 1 shows that the second update did not start another
        // request.
        server.enqueue(new MockResponse().setBody("fresh").setHeadersDelay(300, java.util.concurrent.TimeUnit.MILLISECONDS));
        departures.update(EnumSet.noneOf(Loader.Flag.class));
        departures.update(EnumSet.noneOf(Loader.Flag.class));
        await(departures.getLoader(), LoaderState.State.SUCCESSFUL);
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void aFailureWithoutFlagsHasAnEmptyFlagSetAndEqualValuesAreSkipped() throws Exception {
        Departures departures = new Departures(server);
        server.enqueue(new MockResponse().setResponseCode(404));
        // Calling loadFromNetwork directly, without update flags, yields a failed state whose flag
        // set is empty rather than null.
        departures.getNetworkLoader().loadFromNetwork(departures.api.departures(), departures.setResponseBody());
        assertTrue(await(departures.getLoader(), LoaderState.State.FAILED).getFlags().isEmpty());

        int[] deliveries = {0};
        // Counts every value the observer receives: the second equal setValue is skipped, and
        // forceSetValue delivers despite equality, so 2 in all.
        departures.observeForever(value -> deliveries[0]++);
        departures.setValue("IC 5");
        departures.setValue("IC 5");
        departures.forceSetValue("IC 5");
        assertEquals(2, deliveries[0]);
    }
}
