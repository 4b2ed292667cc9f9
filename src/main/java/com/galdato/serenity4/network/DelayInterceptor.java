/*
 * Adds a fixed pause before each request is passed along the OkHttp chain.
 */
package com.galdato.serenity4.network;

import java.io.IOException;

import android.os.SystemClock;

import okhttp3.Interceptor;
import okhttp3.Response;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class DelayInterceptor implements Interceptor {

    public static final float DEFAULT_DELAY = 3f;

    float delay = DEFAULT_DELAY;

    public float getDelay() {
        return delay;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The delay is in seconds: 3f sleeps 3000 ms and 0.25f sleeps 250 ms, on whatever thread
        // runs the chain.
        SystemClock.sleep((long) (delay * 1000));
        return chain.proceed(chain.request());
    }

    public void setDelay(float delay) {
        this.delay = delay;
    }
}
