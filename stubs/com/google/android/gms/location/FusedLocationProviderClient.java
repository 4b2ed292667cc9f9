// Stand-in for Play services' location.FusedLocationProviderClient (the Play services host is not here): hands on to android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

/**
 * Reads the device's providers through the platform's LocationManager. Tasks fail with a
 * SecurityException when the location permissions are not granted.
 */
public class FusedLocationProviderClient {
  private final LocationManager locationManager;

  FusedLocationProviderClient(Context context) {
    this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  /**
   * @return the newest of the enabled providers' last known locations, or null when none has one
   */
  public Task<Location> getLastLocation() {
    try {
      Location lastLocation = null;

      for (String provider : locationManager.getProviders(true)) {
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null && (lastLocation == null || location.getTime() > lastLocation.getTime())) {
          lastLocation = location;
        }
      }
      return Tasks.forResult(lastLocation);
    } catch (SecurityException e) {
      return Tasks.forException(e);
    }
  }

  /**
   * Asks the provider that fits the priority for one fresh fix. The task gives null when that
   * provider is off or the token is cancelled first.
   */
  public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {
    String provider = null;

    if (priority == Priority.PRIORITY_BALANCED_POWER_ACCURACY && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
      provider = LocationManager.NETWORK_PROVIDER;
    } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
      provider = LocationManager.GPS_PROVIDER;
    }
    if (provider == null || cancellationToken.isCancellationRequested()) {
      return Tasks.forResult(null);
    }

    TaskCompletionSource<Location> source = new TaskCompletionSource<>();
    LocationListener listener = source::trySetResult;

    try {
      locationManager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
    } catch (SecurityException e) {
      return Tasks.forException(e);
    }
    cancellationToken.onCanceledRequested(() -> {
      locationManager.removeUpdates(listener);
      source.trySetResult(null);
    });
    return source.getTask();
  }
}
