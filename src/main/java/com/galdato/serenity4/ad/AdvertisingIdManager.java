/*
 * Fetches the Google Play advertising ID on a background thread and reports the result to a
 * listener on the main thread. The ID is cached per instance, so only repeated calls on the same
 * manager skip the lookup. A second listener type covers callers that only care about success.
 */
package com.galdato.serenity4.ad;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.galdato.serenity4.app.Application;

public class AdvertisingIdManager {

    String advertisingId;
    Context context;

    public static AdvertisingIdManager with(Context context) {
        return new AdvertisingIdManager(context);
    }

    public AdvertisingIdManager(Context context) {
        // The application context is kept, so the background thread does not hold on to an
        // Activity passed by the caller.
        this.context = context.getApplicationContext();
    }

    public void loadAdvertisingId(Listener listener) {
        // Returns synchronously on the caller's thread when cached; otherwise the callback arrives
        // later on the main thread.
        String advertisingId = this.advertisingId;

        if (advertisingId != null) {
            listener.onAdvertisingIdLoaded(advertisingId);
            return;
        }

        // getAdvertisingIdInfo blocks on Play services and refuses to run on the main thread, so
        // it gets its own thread.
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
                this.advertisingId = info.getId();
                Application.runOnMainThread(() -> listener.onAdvertisingIdLoaded(this.advertisingId));
            } catch (Exception e) {
                e.printStackTrace();

                // Any failure, such as Play services being missing or the user opting out, goes to
                // the error callback on the main thread.
                Application.runOnMainThread(listener::onAdvertisingIdError);
            }
        }).start();
    }

    public void loadAdvertisingId(SuccessListener successListener) {
        // Errors are deliberately dropped here, so a SuccessListener is simply never called when
        // loading fails.
        loadAdvertisingId(new Listener() {
            @Override
            public void onAdvertisingIdLoaded(String advertisingId) {
                successListener.onAdvertisingIdLoaded(advertisingId);
            }

            @Override
            public void onAdvertisingIdError() {
                // no-op
            }
        });
    }

    public interface Listener {
        void onAdvertisingIdLoaded(String advertisingId);
        void onAdvertisingIdError();
    }

    public interface SuccessListener {
        void onAdvertisingIdLoaded(String advertisingId);
    }
}
