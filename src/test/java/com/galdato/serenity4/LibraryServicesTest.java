/*
 * Robolectric tests for the serenity4 library services: caches and their expiry, clearing the
 * default cache after an app update, converters and parsers, the network client and OkHttp
 * interceptors against a MockWebServer, Notifier posts, and the advertising id loader.
 * Asynchronous results are waited for with await, which alternately idles the main looper and
 * sleeps. This lets both main-thread posts and background threads make progress. Expiry is checked
 * with real sleeps of 1.1 s against lifetimes of 1.
 */
package com.galdato.serenity4;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import org.robolectric.RuntimeEnvironment;

import com.galdato.RobolectricTest;
import com.galdato.serenity4.ad.AdvertisingIdManager;
import com.galdato.serenity4.app.version.AppVersionManager;
import com.galdato.serenity4.cache.Cache;
import com.galdato.serenity4.cache.CachePolicy;
import com.galdato.serenity4.cache.SharedPreferenceCache;
import com.galdato.serenity4.cache.SystemSettingsCache;
import com.galdato.serenity4.converter.Base64Coder;
import com.galdato.serenity4.converter.BooleanConverter;
import com.galdato.serenity4.converter.ColorParser;
import com.galdato.serenity4.converter.CurrencyConverter;
import com.galdato.serenity4.converter.FileSizeConverter;
import com.galdato.serenity4.converter.JSONConverter;
import com.galdato.serenity4.converter.Md5Encoder;
import com.galdato.serenity4.converter.NumberConverter;
import com.galdato.serenity4.converter.TimeConverter;
import com.galdato.serenity4.converter.TimeParser;
import com.galdato.serenity4.network.BlockHostInterceptor;
import com.galdato.serenity4.network.DelayInterceptor;
import com.galdato.serenity4.network.NoConnectionInterceptor;
import com.galdato.serenity4.network.SimpleNetworkClient;
import com.galdato.serenity4.notification.Notification;
import com.galdato.serenity4.notification.NotificationButton;
import com.galdato.serenity4.notification.NotificationChannel;
import com.galdato.serenity4.notification.Notifier;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONObject;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public class LibraryServicesTest extends RobolectricTest {
    /**
     * Robolectric's application serves as the context for every service under test.
     */
    final Context context = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the condition holds, for at most five seconds. */
    static void await(Supplier<Boolean> condition) throws InterruptedException {
        // Up to 500 rounds of idle plus a 10 ms sleep, about five seconds. The final assertTrue
        // fails if the condition never held.
        for (int i = 0; i < 500 && !condition.get(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.get());
    }

    // [L24 caches]
    @Test
    public void cachesKeepValuesInTheirScopeUntilTheyExpire() throws Exception {
        CachePolicy<String> policy = new CachePolicy<>("route", 1, true);
        Cache.put(policy, "Berlin");
        // The later put with lifetime 0 replaces the one-second entry. "Bonn" then survives the
        // 1.1 s sleep, so 0 does not expire it within this time.
        Cache.put("stop", "Bonn", 1);
        Cache.put("stop", "Bonn", 0);
        assertEquals("Berlin", Cache.get(policy));
        Thread.sleep(1100);
        // After 1.1 s the policy's one-second value is gone.
        assertNull(Cache.get(policy));
        assertEquals("Bonn", Cache.get("stop", true));
        // An expired key is not reported by contains either.
        assertFalse(Cache.contains("route"));

        SystemSettingsCache system = new SystemSettingsCache(context);
        // A list stored as an object comes back by class with equal contents.
        system.putObject("list", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), system.getObject("list", ArrayList.class));
        assertEquals("system", system.getScope());
        // SharedPreferenceCache does not see the key written to the "system" scope, so the two
        // scopes are kept apart.
        assertFalse(new SharedPreferenceCache(context).contains("list"));

        // The boolean has a lifetime of 1. Once it has expired, getBoolean returns false even
        // though true is passed as its second argument.
        system.putBoolean("flag", true, 1);
        assertTrue(system.getBoolean("flag", true));
        Thread.sleep(1100);
        assertFalse(system.getBoolean("flag", true));
    }

    @Test
    public void anAppUpdateClearsTheDefaultCacheOnce() {
        Cache.put("kept", 1);
        // The stored version matches here, so the default cache keeps "kept".
        AppVersionManager.getInstance(context).clearDefaultCacheOnAppUpdate();
        assertTrue(Cache.contains("kept"));
        // Writing -1 under VERSION_KEY in the system cache makes the stored version differ from
        // the app's version, and the next call clears the default cache.
        new SystemSettingsCache(context).putInt(AppVersionManager.VERSION_KEY, -1);
        AppVersionManager.getInstance(context).clearDefaultCacheOnAppUpdate();
        assertFalse(Cache.contains("kept"));
    }

    // [L25 converters]
    @Test
    public void convertersFormatAndParse() throws Exception {
        // A US default locale keeps outputs such as "1.5 k", "$5.00" and "Today" fixed. The
        // setting stays in effect for the rest of the JVM.
        Locale.setDefault(Locale.US);
        TimeConverter time = TimeConverter.get();
        assertEquals("Today", time.todayYesterdayWeekdayDate(context, DateTime.now(), true));
        assertEquals("Yesterday", time.todayYesterdayWeekdayDate(context, DateTime.now().minusDays(1), true));
        // A date that is neither today nor yesterday falls back to "on " plus day.month.year, as
        // shown here for 2 August 2011.
        assertEquals("on 02.08.2011", time.todayYesterdayWeekdayDate(context, new DateTime(2011, 8, 2, 12, 0), true));

        TimeParser parser = TimeParser.get();
        assertEquals(new DateTime(2012, 8, 21, 19, 44, 55), parser.dateTime("2012-08-21 19:44:55"));
        // The +0000 offset is compared by millis, so the result holds whatever the default time
        // zone is.
        assertEquals(new DateTime(2016, 5, 14, 0, 40, 48, DateTimeZone.UTC).getMillis(),
                parser.dateTimeWithTimezone("2016-05-14T00:40:48+0000").getMillis());
        assertEquals(new DateTime(2017, 4, 30, 0, 0), parser.germanDate("30.04.2017"));
        // Unparseable input yields null instead of throwing.
        assertNull(parser.date("not a date"));

        // 1500 with one decimal gives "1.5 k". 2_000_000 without a decimal argument gives "2 M".
        assertEquals("1.5 k", NumberConverter.get().shorten(context, 1500, 1));
        assertEquals("2 M", NumberConverter.get().shorten(context, 2_000_000L));
        // 1_500_000 bytes gives "1.5 MB", so the divisor is 1000 per step; with 1024 it would read
        // 1.43.
        assertEquals("1.5 MB", FileSizeConverter.get().shorten(1_500_000, 1));
        assertEquals("$5.00", CurrencyConverter.get().format(5.0, "USD", 2));
        // An unknown currency code falls back to the plain number followed by the code.
        assertEquals("5 XYZ", CurrencyConverter.get().format(5L, "XYZ"));

        JSONObject json = new JSONObject("{\"b\":\"x\",\"a\":\"z\",\"c\":\"y\"}");
        // sortKeys orders by key, giving a, b, c. sortValues orders by value: x (b), y (c), z (a),
        // which gives b, c, a.
        assertEquals(Arrays.asList("a", "b", "c"), new ArrayList<>(JSONConverter.get().sortKeys(json).keySet()));
        assertEquals(Arrays.asList("b", "c", "a"), new ArrayList<>(JSONConverter.get().sortValues(json).keySet()));

        assertEquals(Color.RED, ColorParser.parseColor("#ff0000", Color.BLACK));
        // A string that cannot be parsed returns the fallback colour.
        assertEquals(Color.BLACK, ColorParser.parseColor("red-ish", Color.BLACK));
        assertEquals("Hallo Welt", Base64Coder.get().decodeString("SGFsbG8gV2VsdA=="));
        assertEquals("5d41402abc4b2a76b9719d911017c592", Md5Encoder.encode("hello"));
        assertArrayEquals(new boolean[]{true, false}, new BooleanConverter().fromArray(Arrays.asList(true, false)));
    }

    /**
     * A minimal Retrofit interface with a single GET to /data, used to pass a retrofit2.Call to
     * SimpleNetworkClient.
     */
    interface Api {
        @GET("/data")
        retrofit2.Call<ResponseBody> data();
    }

    // [L22 network]
    @Test
    public void networkClientAndInterceptorsAnswer() throws Exception {
        MockWebServer server = new MockWebServer();
        // MockWebServer answers in the order responses are queued: "okhttp" for the plain call,
        // "retrofit" for the Retrofit call.
        server.enqueue(new MockResponse().setBody("okhttp"));
        server.enqueue(new MockResponse().setBody("retrofit"));
        server.start();
        try {
            AtomicReference<String> body = new AtomicReference<>();
            SimpleNetworkClient.get().call(server.url("/page").toString(), "Agent/1", new Callback() {
                @Override public void onFailure(okhttp3.Call call, IOException e) { body.set("failed"); }
                @Override public void onResponse(okhttp3.Call call, Response response) throws IOException {
                    body.set(response.body().string());
                }
            });
            // The callback arrives asynchronously, so the test waits until it has set a value.
            await(() -> body.get() != null);
            assertEquals("okhttp", body.get());
            // takeRequest returns the first recorded request, the one sent with the given
            // User-Agent.
            assertEquals("Agent/1", server.takeRequest().getHeader("User-Agent"));

            Api api = new Retrofit.Builder().baseUrl(server.url("/")).build().create(Api.class);
            AtomicReference<String> answer = new AtomicReference<>();
            SimpleNetworkClient.get().call(api.data(), response -> {
                try { answer.set(response.string()); } catch (IOException e) { answer.set("failed"); }
            });
            await(() -> answer.get() != null);
            assertEquals("retrofit", answer.get());

            Request request = new Request.Builder().url(server.url("/blocked")).build();
            // BlockHostInterceptor answers 503 for the server's host, and NoConnectionInterceptor
            // answers 408. The request count stays at 2, so neither call reached the server.
            assertEquals(503, new OkHttpClient.Builder().addInterceptor(new BlockHostInterceptor(server.getHostName()))
                    .build().newCall(request).execute().code());
            assertEquals(408, new OkHttpClient.Builder().addInterceptor(new NoConnectionInterceptor())
                    .build().newCall(request).execute().code());
            assertEquals(2, server.getRequestCount());

            server.enqueue(new MockResponse().setBody("late"));
            DelayInterceptor delay = new DelayInterceptor();
            // A delay of 0.3 has to hold the response back for at least 300 ms of uptime, as
            // measured below.
            delay.setDelay(0.3f);
            long start = SystemClock.uptimeMillis();
            assertEquals("late", new OkHttpClient.Builder().addInterceptor(delay).build()
                    .newCall(request).execute().body().string());
            assertTrue(SystemClock.uptimeMillis() - start >= 300);
        } finally {
            // Shutting down in finally closes the server even when an assertion fails.
            server.shutdown();
        }
    }

    // [L21 notifications]
    @Test
    public void notificationWithButtonAndBigPictureIsPostedOnce() throws Exception {
        NotificationChannel channel = new NotificationChannel("news", "News", NotificationManager.IMPORTANCE_HIGH);
        // Notification id 7 is used again below to look the notification up and to cancel it.
        Notification notification = new Notification(7, channel, R.drawable.black_placeholder);
        notification.setTitle("Title");
        notification.setText("Text");
        notification.setBigPicture(R.drawable.black_placeholder);
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        notification.addButton(NotificationButton.with(R.drawable.black_placeholder, "Open", intent));

        // Counts each post, since the system replaces a notification that has the same id
        List<android.app.Notification> posts = new CopyOnWriteArrayList<>();
        // The subclass overrides the protected notify so that each native post is recorded after
        // the real post has happened.
        Notifier notifier = new Notifier(context) {
            @Override
            protected void notify(Notification notification, android.app.Notification nativeNotification) {
                super.notify(notification, nativeNotification);
                posts.add(nativeNotification);
            }
        };
        notifier.notify(notification);
        // Waits for a post that carries the big picture, then requires it to be the only post. A
        // post without the picture followed by a replacement would count two.
        await(() -> posts.stream().anyMatch(post -> post.extras.get(NotificationCompat.EXTRA_PICTURE) != null));
        assertEquals(1, posts.size());

        NotificationManager manager = context.getSystemService(NotificationManager.class);
        android.app.Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("Open", posted.actions[0].title);
        assertNotNull(posted.extras.get(NotificationCompat.EXTRA_PICTURE));
        // Cancelling by id through a fresh Notifier removes the notification posted by the other
        // instance.
        Notifier.with(context).cancel(7);
        assertEquals(0, shadowOf(manager).size());
    }

    // [L26 ad id]
    @Test
    public void advertisingIdIsLoadedOnceAndKept() throws Exception {
        AdvertisingIdManager manager = AdvertisingIdManager.with(context);
        AtomicReference<String> id = new AtomicReference<>();
        manager.loadAdvertisingId(id::set);
        await(() -> id.get() != null);
        assertFalse(id.get().isEmpty());

        AtomicReference<String> again = new AtomicReference<>();
        // A new manager from with(context) must return the same id as the first load.
        AdvertisingIdManager.with(context).loadAdvertisingId(again::set);
        await(() -> again.get() != null);
        assertEquals(id.get(), again.get());

        // The kept id answers at once, on the calling thread
        List<String> kept = new ArrayList<>();
        // No await here: the kept id is delivered before loadAdvertisingId returns, on the calling
        // thread.
        manager.loadAdvertisingId(kept::add);
        assertEquals(Arrays.asList(id.get()), kept);
    }
}
