// Stand-in for Play services' ads.identifier.AdvertisingIdClient (the ad service is not here): an advertising id made up once per install.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
  private static final String PREFERENCES = "advertising_id";

  /**
   * Reads the install's id from its own preferences, making a random one the first time.
   */
  public static synchronized Info getAdvertisingIdInfo(Context context) {
    SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    String id = preferences.getString("id", null);

    if (id == null) {
      id = UUID.randomUUID().toString();
      preferences.edit().putString("id", id).commit();
    }
    return new Info(id);
  }

  public static final class Info {
    private final String id;

    Info(String id) {
      this.id = id;
    }

    public String getId() {
      return id;
    }
  }
}
