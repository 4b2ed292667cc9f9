/*
 * Helpers for leaving the app: checking whether a package is installed, opening this app's
 * notification settings, opening a store listing, and launching view intents. Rating opens the
 * store listing and then shows a success toast one second later. Launch failures are printed
 * rather than thrown, so callers get no signal that nothing opened.
 */
package com.galdato.serenity4.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import com.galdato.serenity4.R;
import com.galdato.serenity4.view.toast.Toast;

public class AppManager {

    /**
     * Stored as given, not as the application context, so the manager keeps the caller's context
     * alive for as long as it is held.
     */
    Context context;

    public static AppManager with(Context context) {
        return new AppManager(context);
    }

    public AppManager(Context context) {
        this.context = context;
    }

    public boolean isAppInstalled(String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            // Flags 0 request no extra info; the call only serves to throw NameNotFoundException
            // when the package is absent.
            packageManager.getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void openNotificationSettings() {
        try {
            final String EXTRA_APP_PACKAGE = "android.provider.extra.APP_PACKAGE";
            // The action and extra are written as raw strings; on a system without this settings
            // screen the resulting exception is caught and printed.
            Intent intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
            intent.putExtra(EXTRA_APP_PACKAGE, context.getString(R.string.package_name));
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openPlayStore() {
        openPlayStore(context.getString(R.string.package_name));
    }

    public void openPlayStore(String packageName) {
        startApp("market://details?id=" + packageName);
    }

    public void rateAppInStore() {
        rateAppInStore(context.getString(R.string.package_name));
    }

    public void rateAppInStore(String packageName) {
        rateAppInStore(packageName, R.string.rate_app_hint);
    }

    public void rateAppInStore(String packageName, int hint) {
        openPlayStore(packageName);
        // The toast is scheduled independently of whether the store actually opened.
        showDelayedRateAppHint(hint);
    }

    public void showDelayedRateAppHint() {
        showDelayedRateAppHint(R.string.rate_app_hint);
    }

    public void showDelayedRateAppHint(int hint) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(() -> Toast.success(context, hint), 1000);
    }

    public void startApp(Intent intent) {
        try {
            // setFlags overwrites any flags already on the intent. NEW_TASK is required when the
            // context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startApp(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        startApp(intent);
    }
}
