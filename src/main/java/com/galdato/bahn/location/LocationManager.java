/*
 * Gets a device position through the fused location client and reports it to the server as a query
 * URL loaded in a headless browser. updateLocation checks coarse and fine permission and asks for
 * the last known location. If that is null, it requests a fresh balanced-power fix instead, and
 * either result ends in submitLocation with a flag saying whether fine permission was held.
 * requestPermission either prompts for fine permission or, if it is already granted, starts an
 * update and shows a confirmation dialog. Each instance builds its permission helper and location
 * client from the application context in the constructor.
 */
package com.galdato.bahn.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import androidx.annotation.NonNull;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.galdato.bahn.R;
import com.galdato.serenity4.app.activity.SerenityActivity;
import com.galdato.serenity4.app.dialog.OkDialog;
import com.galdato.serenity4.app.log.Log;
import com.galdato.serenity4.app.permission.PermissionManager;
import com.galdato.serenity4.view.webview.WebBrowser;

/**
 * Helper methods to work with the device's location
 */
public class LocationManager {

    public static final boolean ALWAYS_GET_CURRENT_LOCATION = false;

    Context context;
    PermissionManager permissionManager;
    FusedLocationProviderClient locationClient;


    public LocationManager(Context context) {
        // All three fields come from the application context, so neither the permission checks nor
        // the location client tie the instance to an activity.
        this.context = context.getApplicationContext();
        this.permissionManager = new PermissionManager(this.context);
        this.locationClient = LocationServices.getFusedLocationProviderClient(this.context);
    }

    public static LocationManager with(Context context) {
        return new LocationManager(context);
    }

    /**
     * @return whether the location permission is granted
     */
    protected boolean hasCoarseLocationPermission(Context context) {
        return permissionManager.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * @return whether the location permission is granted
     */
    protected boolean hasFineLocationPermission(Context context) {
        return permissionManager.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Whenever the current location is updated
     */
    protected void onCurrentLocationReceived(Location location, boolean isFine) {
        // A null result from the current-location request ends the chain here: nothing is
        // submitted and no retry is made.
        if (location != null) {
            Log.d("LocationManager", "Current location: " + location.getLatitude() + ", " + location.getLongitude());
            submitLocation(location, isFine);
        } else {
            Log.d("LocationManager", "Current location is null");
        }
    }

    /**
     * Whenever the last location is updated; falls back to requesting the current location
     */
    @SuppressLint("MissingPermission")
    protected void onLastLocationReceived(Location lastLocation, boolean isFine) {
        // getLastLocation can succeed with null, for example when no fix is cached. In that case a
        // one-off current-location request follows, carrying the same fine flag, and its result
        // goes to onCurrentLocationReceived.
        if (lastLocation != null) {
            Log.d("LocationManager", "Last location: " + lastLocation.getLatitude() + ", " + lastLocation.getLongitude());
            submitLocation(lastLocation, isFine);
        } else {
            // The token never reports cancellation, so nothing here can cancel this request once
            // it is started.
            locationClient
                    .getCurrentLocation(Priority.PRIORITY_BALANCED_POWER_ACCURACY, new DefaultCancellationToken())
                    .addOnSuccessListener(
                            currentLocation -> onCurrentLocationReceived(currentLocation, isFine)
                    );
        }
    }

    public void requestPermission(SerenityActivity activity) {
        // Without fine permission the user is prompted with an explanation text; this method does
        // not handle the outcome of that prompt.
        if (!hasFineLocationPermission(activity)) {
            permissionManager.requestPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION, activity.getString(R.string.location_permission_explanation));
        } else {
            // Permission is already held, so the position is sent at once and a dialog with the
            // stations-nearby title and the permission-given message confirms it.
            updateLocation();
            OkDialog.show(activity, R.string.stations_nearby, R.string.location_permission_given);

        }
    }

    /**
     * Submits the location to the server
     */
    protected void submitLocation(Location location, boolean isFine) {
        Log.d("LocationManager", "Submit location");

        // fine is 1 when fine permission was held at request time and 0 otherwise. For example,
        // latitude 52.52 and longitude 13.405 with coarse permission only give
        // "?app=1&longitude=13.405&latitude=52.52&fine=0".
        String request = context.getString(R.string.base_url)
                + "/location/set"
                + "?app=1"
                + "&longitude=" + location.getLongitude()
                + "&latitude=" + location.getLatitude()
                + "&fine=" + (isFine ? "1" : "0");

        WebBrowser.headless(context).loadUrl(request);
    }

    /**
     * Requests the last location from the location client, and only if the permission is granted
     */
    @SuppressLint("MissingPermission")
    public void updateLocation() {
        // Both permissions are read before the asynchronous call, and the captured fine value is
        // what later labels the location, even if permission changes in the meantime.
        boolean hasCoarseLocationPermission = hasCoarseLocationPermission(context);
        boolean hasFineLocationPermission = hasFineLocationPermission(context);

        // With neither permission granted the method does nothing and sends nothing.
        if (hasCoarseLocationPermission || hasFineLocationPermission) {
            locationClient
                    .getLastLocation()
                    .addOnSuccessListener(lastLocation ->
                            onLastLocationReceived(lastLocation, hasFineLocationPermission)
                    );
        }
    }

    /**
     * A token that never signals cancellation and ignores listeners by returning itself;
     * getCurrentLocation requires a token, but this code never cancels.
     */
    static class DefaultCancellationToken extends CancellationToken {

        @Override
        public boolean isCancellationRequested() {
            return false;
        }

        @NonNull
        @Override
        public CancellationToken onCanceledRequested(@NonNull OnTokenCanceledListener listener) {
            return this;
        }

    }

}
