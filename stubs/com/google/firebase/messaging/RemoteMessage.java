// Stand-in for Firebase's RemoteMessage (the push server is not served): one push message and its data.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
  private final Map<String, String> data = new HashMap<>();

  /**
   * @param bundle the message as it arrives in the intent's extras; each text value is a data field
   */
  public RemoteMessage(Bundle bundle) {
    for (String key : bundle.keySet()) {
      Object value = bundle.get(key);
      if (value instanceof String) {
        data.put(key, (String) value);
      }
    }
  }

  public Map<String, String> getData() {
    return data;
  }
}
