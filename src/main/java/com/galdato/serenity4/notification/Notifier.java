/*
 * Posts, cancels and reads notifications through the compat notification manager, using the
 * application context kept at construction. notify hands a Notification to its own builder, which
 * calls back with the platform notification, and that is posted under the notification's tag and
 * id. The intent helpers read and strip the extras notificationId, notificationData and
 * notificationArguments, so a screen opened from a notification can check them and then consume
 * them.
 */
package com.galdato.serenity4.notification;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;

public class Notifier {
    Context context;

    // Construction
    public static Notifier with(Context context) {
        return new Notifier(context);
    }

    public Notifier(Context context) {
        // The application context is kept so that a notifier held past an activity's life does not
        // retain that activity.
        this.context = context.getApplicationContext();
    }

    // Notify
    public void notify(final Notification notification) {
        if (notification != null) {
            // Posting happens in the callback, whenever the Notification supplies its native form;
            // a null notification is ignored without error.
            notification.createNativeNotification(context,
                    nativeNotification -> notify(notification, nativeNotification));
        }
    }

    protected void notify(Notification notification, android.app.Notification nativeNotification) {
        NotificationManagerCompat.from(context).notify(notification.getTag(), notification.getId(), nativeNotification);
    }

    // Cancel
    public void cancel(int id) {
        // A null tag cancels the notification that was posted with this id and no tag.
        cancel(null, id);
    }

    public void cancel(int tag, int id) {
        // The int tag becomes its decimal string, e.g. 7 becomes "7", so it matches only
        // notifications posted with that string tag.
        cancel(String.valueOf(tag), id);
    }

    public void cancel(String tag, int id) {
        NotificationManagerCompat.from(context).cancel(tag, id);
    }

    // Notification intent
    public int getNotificationId(Intent intent) {
        int notificationId = 0;

        if (intent != null) {
            Bundle extras = intent.getExtras();

            // Missing extras or a missing key give 0, which isNotificationIntent treats as not
            // coming from a notification.
            notificationId = extras != null ? extras.getInt("notificationId") : 0;
        }

        return notificationId;
    }

    public String getNotificationData(Intent intent) {
        String notificationData = null;

        if (intent != null) {
            Bundle extras = intent.getExtras();

            notificationData = extras != null ? extras.getString("notificationData") : null;
        }

        return notificationData;
    }

    public Bundle getNotificationArguments(Intent intent) {
        Bundle arguments = null;

        if (intent != null) {
            Bundle extras = intent.getExtras();

            arguments = extras != null ? extras.getBundle("notificationArguments") : null;
        }

        return arguments;
    }

    public boolean isNotificationIntent(Intent intent) {
        return getNotificationId(intent) != 0;
    }

    public boolean isNotificationIntent(Intent intent, int notificationId) {
        return getNotificationId(intent) == notificationId;
    }

    // Remove
    public void removeNotificationId(Intent intent) {
        intent.removeExtra("notificationId");
    }

    public void removeNotificationData(Intent intent) {
        intent.removeExtra("notificationData");
        intent.removeExtra("notificationArguments");
    }
}
