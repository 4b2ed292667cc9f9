// Stand-in for Play services' location.Priority (the Play services host is not here): how accurate a location request is to be.
package com.google.android.gms.location;

public final class Priority {
  /**
   * About city-block accuracy: the network's fix, or GPS when the network provider is off.
   */
  public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;

  private Priority() {
  }
}
