/*
 * Registers the app's one notification channel with the system on Android 8 and later, first
 * deleting the "route" channel group. getIncidentsChannel builds a new channel description on each
 * call and is also used by NotificationBuilder to tag notifications, so both paths agree on key,
 * name, importance and sound.
 */
package com.galdato.bahn.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Build;

import com.galdato.bahn.R;
import com.galdato.serenity4.notification.NotificationChannel;

public class NotificationChannelBuilder {

    /**
     * Channel id handed to the system; notifications and the registered channel match through this
     * key.
     */
    public static final String INCIDENTS_CHANNEL_KEY = "1_incidents";

    /**
     * Id of a channel group that build deletes before registering the incidents channel.
     */
    public static final String OLD_ROUTE_GROUP_ID = "route";

    Context context;

    public NotificationChannelBuilder(Context context) {
        // Keeps the application context rather than the caller's, so the builder holds no
        // reference to an Activity.
        this.context = context.getApplicationContext();
    }

    public static NotificationChannelBuilder with(Context context) {
        return new NotificationChannelBuilder(context);
    }

    /**
     * Does nothing below API 26 or when the manager is null; the deletion runs before the create.
     */
    public void build() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if(manager != null) {
                deleteOldChannels(manager);
                manager.createNotificationChannel(getIncidentsChannel().getNativeChannel(context));
            }
        }
    }

    protected void deleteOldChannels(NotificationManager manager) {
        // Any exception from the deletion is swallowed so that channel creation in build still
        // runs.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.deleteNotificationChannelGroup(OLD_ROUTE_GROUP_ID);
            }
        } catch (Exception e) {
            // ignore errors
        }
    }

    public NotificationChannel getIncidentsChannel() {
        String name = context.getString(R.string.notification_channel_incidents);
        // High importance, with the localized name from the notification_channel_incidents string.
        NotificationChannel channel = new NotificationChannel(INCIDENTS_CHANNEL_KEY, name, NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        return channel;
    }
}
