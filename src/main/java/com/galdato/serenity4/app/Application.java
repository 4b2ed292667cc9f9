/*
 * The application subclass wires process-wide services once at startup: the security provider, a
 * Picasso singleton using a TLS 1.2-only OkHttp client, logging switches, caches, the night-mode
 * theme and a cache wipe after app updates. It also exposes static helpers for delayed and
 * main-looper execution. Most switches come from boolean resources.
 */
package com.galdato.serenity4.app;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifecycleOwner;
import androidx.multidex.MultiDexApplication;

import com.google.android.gms.security.ProviderInstaller;
import com.galdato.serenity4.R;
import com.galdato.serenity4.app.log.Log;
import com.galdato.serenity4.app.timing.Delayer;
import com.galdato.serenity4.app.version.AppVersionManager;
import com.galdato.serenity4.cache.Cache;
import com.galdato.serenity4.model.LiveDataCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.Collections;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

public class Application extends MultiDexApplication {

    /**
     * Mirrors Log.isEnabled and is set once in initLogging from the enable_logging resource.
     */
    public static boolean isLoggingEnabled;

    public static Delayer runDelayed(LifecycleOwner lifecycleOwner, Runnable runnable, int delayInMs) {
        return Delayer.run(lifecycleOwner, runnable, delayInMs);
    }

    public static Delayer runDelayed(Runnable runnable, int delayInMs) {
        return Delayer.run(runnable, delayInMs);
    }

    public static boolean runOnMainThread(Runnable runnable) {
        // Returns false if the main looper is quitting and the runnable was not queued.
        return new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static boolean runOnSubThread(Runnable runnable) {
        // Posts to the calling thread's Looper, not a new thread, and throws if that thread has no
        // Looper.
        return new Handler().post(runnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // The order matters: initPicasso must run before initLogging calls Picasso.get().
        // Otherwise get() creates a default singleton and setSingletonInstance then throws
        // IllegalStateException.
        initNetworking();
        initPicasso();
        initLogging();
        initCaches();
        initTheme();
        clearCacheOnAppUpdate();
    }

    protected void initNetworking() {
        installSecurityPatches();
    }

    protected void clearCacheOnAppUpdate() {
        AppVersionManager.getInstance(getApplicationContext()).clearDefaultCacheOnAppUpdate();
    }

    protected void initCaches() {
        Cache.init(getApplicationContext());
        // Enabled or disabled from a resource flag, so builds can switch the live-data cache
        // without code changes.
        LiveDataCache.getInstance().setEnabled(getResources().getBoolean(R.bool.enable_live_data_cache));
    }

    protected void initLogging() {
        isLoggingEnabled = Log.isEnabled = getResources().getBoolean(R.bool.enable_logging);
        Picasso.get().setLoggingEnabled(getResources().getBoolean(R.bool.enable_picasso_logging));
    }

    protected void initPicasso() {
        // Only TLS 1.2 with these three AES-GCM suites is offered, so image hosts supporting none
        // of them fail the handshake.
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(
                        CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                .build();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectionSpecs(Collections.singletonList(spec));
        OkHttpClient client = builder.build();

        Picasso.setSingletonInstance(new Picasso.Builder(getApplicationContext())
                .downloader(new OkHttp3Downloader(client))
                .build());
    }

    protected void initTheme() {
        ThemeManager.with(getApplicationContext()).initTheme();
    }

    protected void installSecurityPatches() {
        try {
            // Updates the security provider through Play services; any failure is printed and
            // startup continues with the existing provider.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
