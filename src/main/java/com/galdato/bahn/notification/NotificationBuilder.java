/*
 * Turns a Firebase push message's data map into a library Notification. The message's method and
 * content type choose the icon. Title, text and sent time are copied from the data, and a click
 * intent to MainActivity carries the notification id, a tab index and a url. The channel comes
 * from a NotificationChannelBuilder made once in the constructor from the same context, so every
 * notification built here uses whatever getNotificationChannel returns.
 */
package com.galdato.bahn.notification;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.galdato.bahn.R;
import com.galdato.bahn.app.MainActivity;
import com.galdato.serenity4.notification.Notification;
import com.galdato.serenity4.notification.NotificationChannel;

/**
 * Extends the library builder, which supplies createId and createPendingIntent used below.
 */
public class NotificationBuilder extends com.galdato.serenity4.notification.NotificationBuilder {
    Context context;
    NotificationChannelBuilder channelBuilder;

    public NotificationBuilder(Context context) {
        this.context = context;
        this.channelBuilder = NotificationChannelBuilder.with(context);
    }

    public static NotificationBuilder with(Context context) {
        return new NotificationBuilder(context);
    }

    /**
     * The one id from createId is used for the Notification, stored in the bundle as
     * "notificationId" and passed to createPendingIntent, so the click intent and the shown
     * notification share it.
     */
    public Notification buildDefaultNotification(RemoteMessage message) {
        int id = this.createId();
        NotificationChannel channel = getNotificationChannel(message);
        if(channel != null) {
            int icon = getNotificationIcon(message);
            Notification notification = new Notification(id, channel, icon);
            notification.setTitle(message.getData().get("title"));
            notification.setText(message.getData().get("text"));
            Bundle b = new Bundle();
            b.putInt("notificationId", id);
            // "tab" holds a decimal integer. A missing or non-numeric value gives tab 0.
            int tab = 0;
            try {
                tab = Integer.parseInt(message.getData().get("tab"));
            } catch (NumberFormatException e) {
                // tab 0
            }
            b.putInt("tab", tab);
            b.putString("url", message.getData().get("url"));
            notification.setPendingClickIntent(createPendingIntent(context, MainActivity.class, id, b));
            notification.setSentTime(message.getData().get("time"));
            return notification;
        }
        // Reached only when getNotificationChannel returns null, which an overriding subclass
        // could do.
        return null;
    }

    /**
     * Ignores the message, so every message goes to the incidents channel unless a subclass
     * overrides this hook.
     */
    protected NotificationChannel getNotificationChannel(RemoteMessage message) {
        return channelBuilder.getIncidentsChannel();
    }

    protected int getNotificationIcon(RemoteMessage message) {
        // The "method" key must be present, since a null value would throw on equals.
        String method = message.getData().get("method");
        if(method.equals("simpleTest"))
            return R.mipmap.notification_check_ok;
        else if(method.equals("apiTestSuccess"))
            return R.mipmap.notification_api_success;
        else if(method.equals("apiTestError"))
            return R.mipmap.notification_api_error;
        else if(method.equals("whereIsLocationUpdate"))
            return R.mipmap.notification_whereis;
        else if(method.equals("lastRisMessage"))
            return R.mipmap.notification_ris;
        else {
            // Consulted only when method matches none of the five names above; a missing
            // "contentType" makes the switch throw on null.
            String type = message.getData().get("contentType");
            switch (type) {
                case "delay":
                    return R.mipmap.notification_delay;
                case "trainComposition":
                    return R.mipmap.notification_train;
                case "coach":
                    return R.mipmap.notification_coach;
                case "bicycle":
                    return R.mipmap.notification_bicycle;
                case "service":
                    return R.mipmap.notification_service;
                case "platform":
                    return R.mipmap.notification_platform;
                case "highCapacity":
                    return R.mipmap.notification_high_capacity;
                case "mobility":
                    return R.mipmap.notification_mobility;
                case "bahnNews":
                    return R.mipmap.notification_news_alert;
                case "routeChange":
                    return R.mipmap.notification_route_change;
                case "cancellation":
                    return R.mipmap.notification_cancellation;
                // The only content type whose icon also depends on method: for example, method
                // "routeIsImpossible" gives the failed transfer icon, any other method gives the
                // ok icon.
                case "transfer":
                    if(method.equals("routeIsImpossible"))
                        return R.mipmap.notification_transfer_fail;
                    else
                        return R.mipmap.notification_transfer_ok;
                // Unknown content types fall back to the same train icon as "trainComposition".
                default:
                    return R.mipmap.notification_train;
            }
        }
    }
}
