/*
 * Reports device and app details to the server. It builds a query URL under the base_url resource
 * and loads it in a headless browser. Callers get an instance through with(), which keeps only the
 * application context, and then call submitDeviceInformation; the response is not read here.
 */
package com.galdato.bahn.device;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.galdato.bahn.R;
import com.galdato.serenity4.app.device.DeviceManager;
import com.galdato.serenity4.app.log.Log;
import com.galdato.serenity4.app.version.AppVersionManager;
import com.galdato.serenity4.view.webview.WebBrowser;

public class DeviceInfoManager {

    Context context;


    public DeviceInfoManager(Context context) {
        // Keeps the application context instead of the caller's, so an instance never holds on to
        // an activity.
        this.context = context.getApplicationContext();
    }

    public static DeviceInfoManager with(Context context) {
        return new DeviceInfoManager(context);
    }

    /**
     * Send the device information to the server
     */
    public void submitDeviceInformation() {
        Log.d("DeviceManager", "Submit device information");

        DeviceManager deviceManager = DeviceManager.with(context);
        AppVersionManager appVersionManager = AppVersionManager.getInstance(context);

        String uniqueId = deviceManager.getUniqueId();
        String osName = "android";
        String osVersion = Build.VERSION.RELEASE;
        String deviceName = deviceManager.getDeviceName();
        String appVersion = appVersionManager.getVersionName();

        // Only deviceName passes through Uri.encode, so a name such as "Pixel 7 Pro" is sent as
        // "Pixel%207%20Pro". The other values are appended exactly as returned.
        String request = context.getString(R.string.base_url)
                + "/device/set"
                + "?app=1"
                + "&uniqueId=" + uniqueId
                + "&osName=" + osName
                + "&osVersion=" + osVersion
                + "&deviceName=" + Uri.encode(deviceName)
                + "&appVersion=" + appVersion;

        // The request is made by loading the URL in a headless browser, and the method returns
        // without waiting for it.
        WebBrowser.headless(context).loadUrl(request);
    }

}
