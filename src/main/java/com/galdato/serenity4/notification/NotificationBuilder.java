/*
 * Creates the PendingIntents that notifications use to open an activity, each carrying the
 * notification id and optionally a Bundle or String payload. It also makes notification ids from
 * the clock.
 */
package com.galdato.serenity4.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.Random;

@SuppressWarnings({"unused", "RedundantSuppression"})
public class NotificationBuilder {

    protected PendingIntent createPendingIntent(Context context, Class cls, int notificationId) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("notificationId", notificationId);
        int flags = 0;
        // On Android R and later, FLAG_IMMUTABLE is added; the flags are distinct bits, so adding
        // them equals OR-ing them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            flags += PendingIntent.FLAG_IMMUTABLE;

        // A random request code keeps intents for different notifications from matching one
        // another. FLAG_CANCEL_CURRENT replaces a matching intent that already exists.
        return PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT + flags);
    }

    protected PendingIntent createPendingIntent(Context context, Class cls, int notificationId, Bundle arguments) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("notificationId", notificationId);
        // Extras go under fixed keys that the opened activity must read with the same names.
        intent.putExtra("notificationArguments", arguments);
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            flags += PendingIntent.FLAG_IMMUTABLE;

        return PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT + flags);
    }

    protected PendingIntent createPendingIntent(Context context, Class cls, int notificationId, String notificationData) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("notificationId", notificationId);
        intent.putExtra("notificationData", notificationData);
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            flags += PendingIntent.FLAG_IMMUTABLE;

        return PendingIntent.getActivity(context, new Random().nextInt(), intent, PendingIntent.FLAG_CANCEL_CURRENT + flags);
    }

    protected int createId() {
        // The millisecond clock is cut to its low 32 bits, so ids can be negative. Calls within
        // the same millisecond return the same id.
        return (int) System.currentTimeMillis();
    }
}
