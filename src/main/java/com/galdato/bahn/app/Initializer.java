/*
 * Runs startup work for a context: with a non-null activity it initializes the messaging service
 * for it, then submits device information. Device information is still sent when the activity is
 * null, but a null context skips everything.
 */
package com.galdato.bahn.app;

import android.content.Context;

import com.galdato.bahn.device.DeviceInfoManager;
import com.galdato.bahn.messaging.MessagingService;
import com.galdato.serenity4.app.activity.SerenityActivity;

public class Initializer {
  Context context;

  public Initializer(Context context) {
    this.context = context;
  }

  public static Initializer with(Context context) {
    return new Initializer(context);
  }

  public void init(SerenityActivity activity) {
    if (context != null) {
      if (activity != null) {
        MessagingService.get().init(activity, true);
      }

      DeviceInfoManager.with(context).submitDeviceInformation();
    }
  }
}
