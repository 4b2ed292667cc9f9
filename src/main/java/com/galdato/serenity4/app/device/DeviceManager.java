package com.galdato.serenity4.app.device;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;

import com.galdato.serenity4.cache.SystemSettingsCache;

import java.util.UUID;

/**
 * Device facts: a per-install id, a readable device name and the screen orientation rule.
 */
public class DeviceManager {

    public static final String UNIQUE_ID_KEY = "DeviceManager.uniqueId";
    /**
     * Screens whose smallest width is below this many dp count as phones.
     */
    public static final int TABLET_MIN_WIDTH_DP = 600;

    Context context;

    public DeviceManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceManager with(Context context) {
        return new DeviceManager(context);
    }

    public String getDeviceName() {
        String model = Build.MODEL;
        if (model.toLowerCase().startsWith(Build.MANUFACTURER.toLowerCase())) {
            return model;
        }
        return Build.MANUFACTURER + " " + model;
    }

    /**
     * Created once per install and kept in the system settings.
     */
    public String getUniqueId() {
        SystemSettingsCache systemSettingsCache = new SystemSettingsCache(context);
        String uniqueId = systemSettingsCache.getString(UNIQUE_ID_KEY);
        if (uniqueId == null || uniqueId.isEmpty()) {
            uniqueId = UUID.randomUUID().toString();
            systemSettingsCache.putString(UNIQUE_ID_KEY, uniqueId);
        }
        return uniqueId;
    }

    public boolean isTablet() {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP;
    }

    /**
     * Phones stay in portrait; tablets follow the sensor.
     */
    public void initScreenOrientation(Activity activity) {
        activity.setRequestedOrientation(isTablet()
                ? ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
