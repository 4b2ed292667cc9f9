/*
 * Describes one action button on a notification: an icon, a label and the PendingIntent fired when
 * it is tapped. Notification passes these three values to addAction when it builds.
 */
package com.galdato.serenity4.notification;

import android.app.PendingIntent;

@SuppressWarnings({"WeakerAccess", "unused", "RedundantSuppression"})
public class NotificationButton {

    String label;

    int icon;
    PendingIntent pendingIntent;

    public NotificationButton(int icon, String label, PendingIntent pendingIntent) {
        this.icon = icon;
        this.label = label;
        this.pendingIntent = pendingIntent;
    }

    // Leaves icon at 0 and label and intent null until the setters are called.
    public NotificationButton() { }

    public static NotificationButton with(int icon, String label, PendingIntent pendingIntent) {
        // Same as the three-argument constructor, for call chaining.
        return new NotificationButton(icon, label, pendingIntent);
    }

    public int getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }
}
