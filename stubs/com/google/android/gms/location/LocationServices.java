// Stand-in for Play services' location.LocationServices (the Play services host is not here): makes the fused location client.
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
  public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
    return new FusedLocationProviderClient(context.getApplicationContext());
  }
}
