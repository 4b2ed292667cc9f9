/*
 * Thin helpers that send a request asynchronously, either as a plain OkHttp request built from a
 * URL or as a ready Retrofit Call. Overloads without a callback fall back to default callbacks
 * that print failures. Each instance holds no state.
 */
package com.galdato.serenity4.network;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class SimpleNetworkClient {

    public void call(String url) {
        call(url, getDefaultCallback());
    }

    public void call(String url, String userAgent, Callback callback) {
        // A new OkHttpClient with default settings is built per call, so interceptors set up
        // elsewhere are not attached here.
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(url)
                .header("User-Agent", userAgent)
                .build();

        // enqueue returns at once and the callback runs later on an OkHttp worker thread.
        client.newCall(request).enqueue(callback);
    }

    // Same as the User-Agent overload but leaves OkHttp's default User-Agent in place.
    public void call(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(callback);
    }

    public <T> void call(Call<T> call) {
        // The default Retrofit callback prints failures and ignores every response.
        call(call, getDefaultRetrofitCallback());
    }

    // Retrofit calls onResponse for any HTTP status, and body() is null for unsuccessful ones, so
    // the listener can receive null.
    public <T> void call(Call<T> call, SuccessListener<T> successListener) {
        call.enqueue(getSuccessRetrofitCallback(successListener));
    }

    public <T> void call(Call<T> call, retrofit2.Callback<T> callback) {
        call.enqueue(callback);
    }

    public static SimpleNetworkClient get() {
        // Returns a new instance each time; no shared state is kept.
        return new SimpleNetworkClient();
    }

    // Logs failures and closes every response unread, error statuses included.
    protected Callback getDefaultCallback() {
        return new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) { response.close(); }
        };
    }

    protected <T> retrofit2.Callback<T> getDefaultRetrofitCallback() {
        return new retrofit2.Callback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) { /* Unimplemented */ }
        };
    }

    // Only transport or conversion failures reach onFailure; HTTP error statuses go to onResponse.
    protected <T> retrofit2.Callback<T> getSuccessRetrofitCallback(SuccessListener<T> successListener) {
        return new retrofit2.Callback<T>() {
            @Override
            public void onFailure(Call<T> call, Throwable t) {
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<T> call, retrofit2.Response<T> response) {
                successListener.onSuccess(response.body());
            }
        };
    }

    public interface SuccessListener<T> {
        void onSuccess(T response);
    }
}
