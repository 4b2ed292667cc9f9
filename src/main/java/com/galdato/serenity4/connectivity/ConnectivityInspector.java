/*
 * Checks device connectivity and turns the outcome into a Reason carrying a type plus a title and
 * message from string resources. getReason tests flight mode first, then whether an active network
 * is connected, and only then, if asked, reports a server error. isHostReachable and
 * isUrlReachable each probe on a new thread and hand the result to a ReachableListener from that
 * thread. The static simulateNetworkError flag, shared by all instances, forces the connection and
 * reachability checks to report failure.
 */
package com.galdato.serenity4.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.galdato.serenity4.R;
import com.galdato.serenity4.app.log.Log;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

public class ConnectivityInspector {

    /**
     * Does not affect isFlightModeOn, so flight mode is still reported while this is set.
     */
    public static boolean simulateNetworkError = false;

    public Reason getReason(Context context) {
        return getReason(context, true);
    }

    /**
     * Returns null when the device is connected and includeServerError is false. With true,
     * SERVER_ERROR is the fallback once flight mode and lost connection are ruled out.
     */
    public Reason getReason(Context context, boolean includeServerError) {
        Reason reason = null;

        if (isFlightModeOn(context)) {
            reason = Reason.create(
                    Reason.Type.FLIGHT_MODE_ACTIVE,
                    context.getString(R.string.flight_mode_active),
                    context.getString(R.string.flight_mode_ative_message)
            );
        } else if (!isConnected(context)) {
            reason = Reason.create(
                    Reason.Type.NO_CONNECTION,
                    context.getString(R.string.no_connection),
                    context.getString(R.string.no_connection_message)
            );
        } else if (includeServerError) {
            reason = Reason.create(
                    Reason.Type.SERVER_ERROR,
                    context.getString(R.string.server_error),
                    context.getString(R.string.server_error_message)
            );
        }

        return reason;
    }

    public static ConnectivityInspector get() {
        return new ConnectivityInspector();
    }

    public boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network and counts as not connected.
        return !simulateNetworkError && netInfo != null && netInfo.isConnected();
    }

    public boolean isFlightModeOn(Context context) {
        int flightModeStatus = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
        return flightModeStatus != 0;
    }

    public void isHostReachable(String host, ReachableListener listener) {
        new Thread(() -> {
            Log.d(ConnectivityInspector.class.getSimpleName(), "Testing Host " + host);
            boolean result = false;

            try {
                // The reachability probe may wait up to 10,000 ms; any lookup or probe exception
                // leaves result false.
                result = !simulateNetworkError && InetAddress.getByName(host).isReachable(10000);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Log.d(ConnectivityInspector.class.getSimpleName(), "Host " + host + (result ? " is reachable" : " is NOT reachable"));
            postResult(listener, host, result);
        }).start();
    }

    public void isUrlReachable(String urlString, ReachableListener listener) {
        new Thread(() -> {
            Log.d(ConnectivityInspector.class.getSimpleName(), "Testing URL " + urlString);
            boolean result = false;

            try {
                URL url = new URL(urlString);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("HEAD");
                int responseCode = connection.getResponseCode();
                // Only an exact 200 counts; redirects, other 2xx codes and error codes all give
                // false.
                result = !simulateNetworkError && responseCode == 200;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Log.d(ConnectivityInspector.class.getSimpleName(), "URL " + urlString + (result ? " is reachable" : " is NOT reachable"));
            // Called on the worker thread, so a listener that touches views must switch to the
            // main thread itself.
            postResult(listener, urlString, result);
        }).start();
    }

    protected void postResult(ReachableListener listener, String key, boolean result) {
        try {
            // Exceptions thrown by the listener, including a call on a null listener, are
            // discarded without logging.
            listener.onResult(key, result);
        } catch (Exception ex) {
        }
    }

    public static class Reason {

        public static Reason create(Type type, String title, String message) {
            Reason errorReason = new Reason();
            errorReason.type = type;
            errorReason.title = title;
            errorReason.message = message;
            return errorReason;
        }

        String title;
        String message;
        Type type;

        public String getMessage() {
            return message;
        }

        public String getTitle() {
            return title;
        }

        public Type getType() {
            return type;
        }

        public enum Type {
            FLIGHT_MODE_ACTIVE,
            NO_CONNECTION,
            SERVER_ERROR
        }
    }

    public interface ReachableListener {
        void onResult(String key, boolean reachable);
    }

}
