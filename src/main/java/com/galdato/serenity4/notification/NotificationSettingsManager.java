package com.galdato.serenity4.notification;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.galdato.serenity4.app.AppManager;

/**
 * Opens the system notification settings of this app, or of one of its channels.
 */
public class NotificationSettingsManager {

    public static NotificationSettingsManager get() {
        return new NotificationSettingsManager();
    }

    public void openNotificationSettings(Context context) {
        AppManager.with(context).openNotificationSettings();
    }

    public void openNotificationSettings(Context context, String channelId) {
        Intent intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, channelId);
        startActivity(context, intent);
    }

    protected void startActivity(Context context, Intent intent) {
        // Like AppManager.openNotificationSettings, a missing settings screen is only printed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
