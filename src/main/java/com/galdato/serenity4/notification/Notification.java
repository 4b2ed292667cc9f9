/*
 * Holds the content and style of one notification and turns it into an android.app.Notification in
 * three chained steps. The large icon is loaded first, then the big picture if one is set, and
 * only then is the builder filled in and the result handed to the listener. Image loading runs on
 * a new thread, so the listener may be called there. With no images set, the whole chain runs at
 * once on the caller's thread. Delivery settings come from the NotificationChannel and are applied
 * per notification for older Android versions.
 */
package com.galdato.serenity4.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;
import com.galdato.serenity4.converter.TimeConverter;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"WeakerAccess", "unused", "RedundantSuppression"})
public class Notification {

    int id;
    // channel.getId() is read when building, so a channel must be set before
    // createNativeNotification.
    NotificationChannel channel;

    String title;
    String text;

    boolean cancelOnClick;
    PendingIntent pendingClickIntent;

    // getButtonList returns this same list and setButtonList swaps the reference, so callers that
    // keep either share it.
    List<NotificationButton> buttonList = new ArrayList<>();

    String largeIconUrl;
    // Zero counts as no resource in every check below.
    int largeIconResource;
    boolean hasCircularLargeIcon;

    String bigPictureUrl;
    int bigPictureResource;

    int icon;
    // Zero means no color was set, and building falls back to R.color.primary.
    int color;

    // Stamped from TimeConverter at construction; setSentTime can replace it.
    String sentTime;
    String tag;
    String contentType;

    public Notification(int id, NotificationChannel channel, int icon) {
        this.id = id;
        this.channel = channel;
        this.icon = icon;
        this.sentTime = TimeConverter.get().now();
    }

    public void addButton(NotificationButton button) {
        buttonList.add(button);
    }

    protected void createBigPicture(NotificationImageBuilder.BitmapListener listener) {
        // A URL wins over a resource, and the resource is still passed along with it; with
        // neither, the listener gets null right away, on the calling thread.
        if (bigPictureUrl != null)
            NotificationImageBuilder.get().createBigPicture(bigPictureUrl, bigPictureResource, listener);
        else if (bigPictureResource != 0)
            NotificationImageBuilder.get().createBigPicture(bigPictureResource, listener);
        else
            listener.onBitmapReady(null);
    }

    protected void createLargeIcon(NotificationImageBuilder.BitmapListener listener) {
        // Same precedence as the big picture, with the circular flag passed through to the loader.
        if (largeIconUrl != null)
            NotificationImageBuilder.get().createLargeIcon(largeIconUrl, largeIconResource, hasCircularLargeIcon, listener);
        else if (largeIconResource != 0)
            NotificationImageBuilder.get().createLargeIcon(largeIconResource, hasCircularLargeIcon, listener);
        else
            listener.onBitmapReady(null);
    }

    public void createNativeNotification(Context context, NativeNotificationListener nativeNotificationListener) {
        // Start of the chain: the large icon is loaded first and the next step receives it as
        // largeBitmap, possibly null.
        createLargeIcon(largeBitmap -> createNativeNotification(context, largeBitmap, nativeNotificationListener));
    }

    protected void createNativeNotification(Context context, Bitmap largeBitmap, NativeNotificationListener nativeNotificationListener) {
        // Uses the same test as createBigPicture, so the null-bitmap branch is taken only when no
        // picture was set at all.
        if (hasBigPicture())
            createBigPicture(bigBitmap -> createNativeNotification(context, largeBitmap, bigBitmap, nativeNotificationListener));
        else
            createNativeNotification(context, largeBitmap, null, nativeNotificationListener);
    }

    protected void createNativeNotification(Context context, Bitmap largeBitmap, Bitmap bigBitmap, NativeNotificationListener nativeNotificationListener) {
        // The channel id ties the notification to its channel on Android O and later; the
        // priority, sound, lights and vibration set below follow the channel for older versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel.getId());

        builder.setContentTitle(title);
        builder.setContentText(text);

        builder.setSmallIcon(icon);
        builder.setLargeIcon(largeBitmap);

        // For example, color 0 gives R.color.primary, while any other value is used as given.
        builder.setColor(color != 0 ? color : ContextCompat.getColor(context, R.color.primary));
        builder.setPriority(channel.getCompatPriority());
        builder.setSound(channel.getSound());

        if (channel.isLightsEnabled())
            builder.setLights(channel.getLightColor() != 0 ? channel.getLightColor() : ContextCompat.getColor(context, R.color.primary), 1000, 3000);
        if (channel.isVibrationEnabled())
            builder.setVibrate(channel.getVibrationPattern());
        builder.setVisibility(channel.getLockScreenVisibility());

        NotificationCompat.Style notificationStyle = null;

        // A big picture takes precedence over expanded text, and the text then becomes the
        // picture's summary line.
        if (hasBigPicture()) {
            notificationStyle = new NotificationCompat.BigPictureStyle()
                    .bigPicture(bigBitmap)
                    .setSummaryText(text);
            builder.setStyle(notificationStyle);
        } else if (hasText()) {
            notificationStyle = new NotificationCompat.BigTextStyle()
                    .setBigContentTitle(title)
                    .bigText(text);
            builder.setStyle(notificationStyle);
        }

        builder.setContentIntent(pendingClickIntent);

        builder.setAutoCancel(cancelOnClick);

        // Actions are added in list order.
        for (NotificationButton button : buttonList)
            builder.addAction(button.getIcon(), button.getLabel(), button.getPendingIntent());

        // Called on whatever thread the last image load finished on.
        nativeNotificationListener.onNativeNotificationReady(builder.build());
    }

    public boolean doesCancelOnClick() {
        return cancelOnClick;
    }

    public int getBigPictureResource() {
        return bigPictureResource;
    }

    public String getBigPictureUrl() {
        return bigPictureUrl;
    }

    public List<NotificationButton> getButtonList() {
        return buttonList;
    }

    public NotificationChannel getChannel() {
        return channel;
    }


    public int getColor() {
        return color;
    }

    public String getContentType() {
        return contentType;
    }

    public int getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getLargeIconResource() {
        return largeIconResource;
    }

    public String getLargeIconUrl() {
        return largeIconUrl;
    }

    public PendingIntent getPendingClickIntent() {
        return pendingClickIntent;
    }

    public String getSentTime() {
        return sentTime;
    }

    public String getTag() {
        return tag;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public boolean hasBigPicture() {
        return bigPictureUrl != null || bigPictureResource != 0;
    }

    public boolean hasLargeIcon() {
        return largeIconUrl != null || largeIconResource != 0;
    }

    public boolean hasPendingClickIntent() {
        return pendingClickIntent != null;
    }

    public boolean hasText() {
        return text != null;
    }

    public boolean hasTime() {
        return sentTime != null;
    }

    public boolean hasTitle() {
        return title != null;
    }

    @Override
    public int hashCode() {
        // Channel, buttons, click intent, tag and cancelOnClick are left out of the hash.
        return Objects.hash(id, title, text, sentTime, largeIconUrl, largeIconResource, hasCircularLargeIcon, bigPictureUrl, bigPictureResource, icon, color, contentType);
    }

    /**
     * Set notification image from given resource ID.
     *
     * @param bigPictureResource Resource ID.
     */
    public void setBigPicture(int bigPictureResource) {
        this.bigPictureResource = bigPictureResource;
    }

    /**
     * Set notification image from given url.
     *
     * @param bigPictureUrl Url for notification image.
     */
    public void setBigPicture(String bigPictureUrl, int bigPictureResource) {
        // A null or empty URL leaves any earlier URL in place rather than clearing it, while the
        // resource is always overwritten; with URL "" and resource 5, an earlier URL still wins
        // and 5 becomes its fallback.
        if (bigPictureUrl != null && !bigPictureUrl.isEmpty())
            this.bigPictureUrl = bigPictureUrl;
        this.bigPictureResource = bigPictureResource;
    }

    /**
     * Set notification icon that disappears when notification is expanded from given resource ID.
     *
     * @param largeIconResource Resource ID.
     * @param hasCircularLargeIcon Whether or not the icon has a circular shape.
     */
    public void setLargeIcon(int largeIconResource, boolean hasCircularLargeIcon) {
        // Any URL set earlier is kept and still takes precedence over this resource.
        this.largeIconResource = largeIconResource;
        this.hasCircularLargeIcon = hasCircularLargeIcon;
    }

    /**
     * Set notification icon that disappears when notification is expanded from given url.
     *
     * @param largeIconUrl Url for notification icon.
     * @param hasCircularLargeIcon Whether or not the icon has a circular shape.
     */
    public void setLargeIcon(String largeIconUrl, int largeIconResource, boolean hasCircularLargeIcon) {
        // As for the big picture, a null or empty URL keeps the earlier one.
        if (largeIconUrl != null && !largeIconUrl.isEmpty())
            this.largeIconUrl = largeIconUrl;
        this.largeIconResource = largeIconResource;
        this.hasCircularLargeIcon = hasCircularLargeIcon;
    }

    public void setButtonList(List<NotificationButton> buttonList) {
        this.buttonList = buttonList;
    }

    public void setCancelOnClick(boolean cancelOnClick) {
        this.cancelOnClick = cancelOnClick;
    }

    public void setChannel(NotificationChannel channel) {
        this.channel = channel;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPendingClickIntent(PendingIntent pendingClickIntent) {
        this.pendingClickIntent = pendingClickIntent;
    }

    public void setSentTime(String sentTime) {
        this.sentTime = sentTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public interface NativeNotificationListener {
        void onNativeNotificationReady(android.app.Notification notification);
    }
}
