/*
 * A singleton that waits for an internet connection. add() lists an updatable and registers a
 * network callback if none is active. When the callback sees a network after a loss, it posts
 * onConnected to the main thread. onConnected unregisters the callback, passes FORCE and
 * IF_NOT_LOADING to updateList, then empties the list, and the next add() registers a new
 * callback.
 */
package com.galdato.serenity4.model.update;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import com.galdato.serenity4.connectivity.ConnectivityInspector;
import com.galdato.serenity4.model.loader.Loader;

import java.util.EnumSet;

/**
 * Updates its updatables once, when the connection comes back.
 */
public class Update extends AbstractUpdater {

    static Update whenConnected;

    ConnectivityManager connectivityManager;
    ConnectivityManager.NetworkCallback networkCallback;

    public static synchronized Update whenConnected() {
        if (whenConnected == null)
            whenConnected = new Update();
        return whenConnected;
    }

    @Override
    String getName() {
        return "whenConnected";
    }

    /**
     * Shares its lock with onConnected, so an updatable added while onConnected runs waits, then
     * lands in the emptied list and registers a new callback.
     */
    public synchronized void add(Context context, Updatable updatable) {
        updatableList.add(updatable);
        if (networkCallback == null)
            listen(context.getApplicationContext());
    }

    /**
     * A network that is already there when listening starts only counts after it was lost, so a
     * failure with the connection up (a server error) does not retry at once.
     */
    protected void listen(Context context) {
        boolean isConnected = ConnectivityInspector.get().isConnected(context);
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        networkCallback = new ConnectivityManager.NetworkCallback() {
            // If offline when listening starts, the flag begins true and the first onAvailable
            // triggers; if online, it stays false until onLost sets it.
            boolean isLost = !isConnected;

            @Override
            public void onLost(Network network) {
                isLost = true;
            }

            @Override
            public void onAvailable(Network network) {
                // NetworkCallback methods run off the main thread, so onConnected is posted to the
                // main looper.
                if (isLost)
                    new Handler(Looper.getMainLooper()).post(Update.this::onConnected);
            }
        };
        NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    protected synchronized void onConnected() {
        if (networkCallback != null)
            connectivityManager.unregisterNetworkCallback(networkCallback);
        networkCallback = null;

        log("connected");
        updateList(EnumSet.of(Loader.Flag.FORCE, Loader.Flag.IF_NOT_LOADING));
        // Cleared after updating, so each updatable is updated once per reconnection and must be
        // added again for the next one.
        updatableList.clear();
    }
}
