package com.galdato.serenity4.app.version;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galdato.serenity4.cache.Cache;
import com.galdato.serenity4.cache.SystemSettingsCache;

/**
 * Reads the installed version from the PackageManager and clears the default cache once after
 * each update.
 */
public class AppVersionManager {

    public static final String VERSION_KEY = "AppVersionManager.versionCode";

    Context context;

    public AppVersionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static AppVersionManager getInstance(Context context) {
        return new AppVersionManager(context);
    }

    /**
     * The stored version code is compared with the installed one; on a difference the Hawk cache
     * is emptied and the installed code is stored.
     */
    public void clearDefaultCacheOnAppUpdate() {
        SystemSettingsCache systemSettingsCache = new SystemSettingsCache(context);
        int versionCode = getVersionCode();
        if (systemSettingsCache.getInt(VERSION_KEY) != versionCode) {
            Cache.deleteAll();
            systemSettingsCache.putInt(VERSION_KEY, versionCode);
        }
    }

    protected PackageInfo getPackageInfo() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public int getVersionCode() {
        try {
            return getPackageInfo().versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public String getVersionName() {
        try {
            return getPackageInfo().versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
