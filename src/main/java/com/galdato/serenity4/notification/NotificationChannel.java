/*
 * Holds the settings of one notification channel and serves two paths. On Android O and later,
 * getNativeChannel copies them into a platform NotificationChannel. On older versions,
 * Notification reads priority, sound, lights, vibration and lock-screen visibility from here and
 * applies them to each notification. Importance is kept in NotificationManagerCompat terms and
 * mapped to a builder priority when needed.
 */
package com.galdato.serenity4.notification;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.galdato.serenity4.R;

@SuppressWarnings({"WeakerAccess", "unused", "RedundantSuppression"})
public class NotificationChannel {

    String id;
    String name;
    String description;
    String groupId;
    int importance;
    // Badges are shown unless turned off.
    boolean showBadge = true;
    // Lock-screen content is shown in full unless set otherwise.
    int lockScreenVisibility = NotificationCompat.VISIBILITY_PUBLIC;
    boolean isLightsEnabled;
    // Zero means unset, and a default color is substituted when building.
    int lightColor;
    boolean isVibrationEnabled;
    // Null until set, and passed as is to both paths.
    long[] vibrationPattern;
    boolean bypassDnd;
    Uri sound;

    public NotificationChannel(String id, String name, int importance) {
        this.id = id;
        this.name = name;
        this.importance = importance;
    }

    public int getCompatPriority() {
        // Maps importance to the pre-O priority scale. IMPORTANCE_DEFAULT and any other value not
        // listed, such as IMPORTANCE_NONE or IMPORTANCE_UNSPECIFIED, fall to PRIORITY_DEFAULT.
        switch (importance) {
            case NotificationManagerCompat.IMPORTANCE_MAX:
                return NotificationCompat.PRIORITY_MAX;
            case NotificationManagerCompat.IMPORTANCE_HIGH:
                return NotificationCompat.PRIORITY_HIGH;
            case NotificationManagerCompat.IMPORTANCE_LOW:
                return NotificationCompat.PRIORITY_LOW;
            case NotificationManagerCompat.IMPORTANCE_MIN:
                return NotificationCompat.PRIORITY_MIN;
            default:
                return NotificationCompat.PRIORITY_DEFAULT;
        }
    }

    public String getDescription() {
        return description;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getId() {
        return id;
    }

    public int getImportance() {
        return importance;
    }

    public int getLightColor() {
        return lightColor;
    }

    public int getLockScreenVisibility() {
        return lockScreenVisibility;
    }

    public String getName() {
        return name;
    }

    public android.app.NotificationChannel getNativeChannel(Context context) {
        // Returns null below Android O, so callers must check before registering the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            // Importance is passed straight through, since the compat constants use the same
            // values as the platform ones.
            android.app.NotificationChannel channel = new android.app.NotificationChannel(id, name, importance);

            channel.setSound(sound, null);
            channel.setBypassDnd(bypassDnd);
            channel.setDescription(description);
            channel.setGroup(groupId);
            // The fallback here is R.color.primary_dark, while Notification falls back to
            // R.color.primary for pre-O lights.
            channel.setLightColor(lightColor != 0 ? lightColor : ContextCompat.getColor(context, R.color.primary_dark));
            channel.enableLights(isLightsEnabled);
            channel.setLockscreenVisibility(lockScreenVisibility);
            channel.setShowBadge(showBadge);
            channel.setVibrationPattern(vibrationPattern);
            // Called after setVibrationPattern, so the isVibrationEnabled flag is the final word
            // on vibration, whatever the pattern.
            channel.enableVibration(isVibrationEnabled);

            return channel;
        } else
            return null;
    }

    public Uri getSound() {
        return sound;
    }

    public long[] getVibrationPattern() {
        return vibrationPattern;
    }

    public boolean isBypassDnd() {
        return bypassDnd;
    }

    public boolean isLightsEnabled() {
        return isLightsEnabled;
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public boolean isVibrationEnabled() {
        return isVibrationEnabled;
    }

    public void setBypassDnd(boolean bypassDnd) {
        this.bypassDnd = bypassDnd;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public void setLightColor(int lightColor) {
        this.lightColor = lightColor;
    }

    public void setLightsEnabled(boolean lightsEnabled) {
        isLightsEnabled = lightsEnabled;
    }

    public void setLockScreenVisibility(int lockScreenVisibility) {
        this.lockScreenVisibility = lockScreenVisibility;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
    }

    public void setSound(Uri sound) {
        this.sound = sound;
    }

    public void setVibrationEnabled(boolean vibrationEnabled) {
        isVibrationEnabled = vibrationEnabled;
    }

    public void setVibrationPattern(long[] vibrationPattern) {
        this.vibrationPattern = vibrationPattern;
    }
}
