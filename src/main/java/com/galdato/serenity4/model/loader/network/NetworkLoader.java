/*
 * Decides whether a Retrofit call must be fetched and tracks the single call in progress. update
 * skips when a load is already running or the cache is still fresh, unless FORCE is set.
 * loadFromNetwork cancels any earlier call, stores the new call and its flags in shared fields and
 * then enqueues it. Responses go either to onSuccess, which publishes a state, caches the body and
 * calls back, or to onError, which stays silent for cancelled calls. Both paths finish by clearing
 * the stored call.
 */
package com.galdato.serenity4.model.loader.network;

import com.galdato.serenity4.app.log.store.LogStore;
import com.galdato.serenity4.cache.Cache;
import com.galdato.serenity4.cache.CachePolicy;
import com.galdato.serenity4.model.loader.Loader;
import com.galdato.serenity4.model.loader.network.state.Canceled;
import com.galdato.serenity4.model.loader.network.state.Failed;
import com.galdato.serenity4.model.loader.network.state.Loading;
import com.galdato.serenity4.model.loader.network.state.Successful;

import java.util.EnumSet;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Runs one Retrofit call at a time and publishes Loading, Successful, Failed and Canceled states
 * with the flags of that call.
 */
public class NetworkLoader extends Loader {

    /**
     * Receives only the response body, for callers that do not need the call, flags or headers.
     */
    public interface NetworkSuccess<E> {

        void onSuccess(E data);
    }

    public abstract static class Callback<T> {

        public abstract void onSuccess(Call<T> call, EnumSet<Flag> flags, Response<T> response);

        /**
         * By default a failure is only logged, using the throwable's message or "Unknown error"
         * when the throwable is null.
         */
        public void onError(Call<T> call, EnumSet<Flag> flags, Throwable throwable) {

            String reason = throwable != null ? throwable.getMessage() : "Unknown error";
            LogStore.e("NetworkLoader", reason);
        }
    }

    public <E> Callback<E> onSuccess(NetworkSuccess<E> networkSuccess) {

        return new Callback<E>() {

            @Override
            public void onSuccess(Call<E> call, EnumSet<Flag> flags, Response<E> response) {

                networkSuccess.onSuccess(response.body());
            }
        };
    }

    /**
     * The call in progress, null after reset. flags belongs to the latest loadFromNetwork and is
     * attached to every state this loader publishes.
     */
    Call call;
    EnumSet<Flag> flags;

    public static NetworkLoader get() {

        return new NetworkLoader();
    }

    /**
     * A null flags set counts as no FORCE. With FORCE the load always starts and cancels any
     * running call, and cachePolicy is not read. Without FORCE, a running load or a fresh cache
     * entry returns early, so cachePolicy must then be non-null.
     */
    public <T> void update(Call<T> call, Callback<T> callback, CachePolicy<T> cachePolicy, EnumSet<Flag> flags) {

        boolean force = flags != null && flags.contains(Flag.FORCE);

        if (!force && isLoading())
            return;

        if (force || !Cache.isUpToDate(cachePolicy.getKey())) {
            loadFromNetwork(call, callback, cachePolicy, flags);
        }
    }

    /**
     * Without a cache policy, the response body is not stored in the cache.
     */
    public <T> void loadFromNetwork(Call<T> call, Callback<T> callback) {

        loadFromNetwork(call, callback, null, null);
    }

    public <T> void loadFromNetwork(Call<T> call, Callback<T> callback, EnumSet<Flag> flags) {

        loadFromNetwork(call, callback, null, flags);
    }

    public <T> void loadFromNetwork(Call<T> call, Callback<T> callback, CachePolicy<T> cachePolicy, EnumSet<Flag> flags) {

        // IF_NOT_LOADING keeps a running call instead of replacing it.
        if (flags != null && flags.contains(Flag.IF_NOT_LOADING) && isLoading())
            return;

        // Runs before the fields are overwritten, so the Canceled state carries the previous call
        // and its flags.
        stopLoading();

        this.flags = flags;
        this.call = call;

        setState(Loading.newInstance(call, flags));

        call.enqueue(new retrofit2.Callback<T>() {

            @Override
            public void onFailure(Call<T> call, Throwable t) {

                NetworkLoader.this.onError(call, t, callback);
            }

            @Override
            public void onResponse(Call<T> call, Response<T> response) {

                NetworkLoader.this.responseReceived(call, response, callback, cachePolicy);
            }
        });
    }

    /**
     * Canceled is published only when a call is still live; reset runs in every case.
     */
    public void stopLoading() {

        if (isCallAlive()) {
            call.cancel();
            setState(Canceled.newInstance(call, flags));
        }

        reset();
    }

    protected boolean isCallAlive() {

        return call != null && !call.isCanceled();
    }

    protected void reset() {

        call = null;
    }

    /**
     * A non-2xx response is wrapped in an HttpException and reported as an error.
     */
    protected <T> void responseReceived(Call<T> call, Response<T> response, Callback<T> callback, CachePolicy<T> cachePolicy) {

        if (response.isSuccessful())
            onSuccess(call, response, callback, cachePolicy);
        else
            onError(call, new HttpException(response), callback);
    }

    /**
     * The Successful state is published before the body is cached and before the callback runs.
     */
    protected <T> void onSuccess(Call<T> call, Response<T> response, Callback<T> callback, CachePolicy<T> cachePolicy) {

        setState(Successful.newInstance(call, response, flags));

        if (cachePolicy != null)
            Cache.put(cachePolicy, response.body());

        if (callback != null)
            callback.onSuccess(call, flags, response);

        reset();
    }

    protected <T> void onError(Call<T> call, Throwable t, Callback<T> callback) {

        // A cancelled call also reaches Retrofit's onFailure; it publishes nothing here because
        // stopLoading already published Canceled.
        if (!call.isCanceled()) {

            setState(Failed.newInstance(call, t, flags));

            if (callback != null) {
                callback.onError(call, flags, t);
            }
        }

        reset();
    }
}
