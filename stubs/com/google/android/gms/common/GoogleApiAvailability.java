// Stand-in for Play services' common.GoogleApiAvailability (the Play services host is not here): reports the stand-ins in stubs/ as the available services.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
  private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

  public static GoogleApiAvailability getInstance() {
    return INSTANCE;
  }

  /**
   * @return ConnectionResult.SUCCESS: the push, location and review stand-ins serve every app
   */
  public int isGooglePlayServicesAvailable(Context context) {
    return ConnectionResult.SUCCESS;
  }
}
