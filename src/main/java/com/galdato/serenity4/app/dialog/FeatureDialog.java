/*
 * Shows a one-time feature notice: the title and message resources are turned into an MD5 key, and
 * a boolean under "Feature:" plus that key in the system settings cache records that the notice
 * was shown. The static show checks the flag, shows an OK dialog with a "nice, thanks" button and
 * sets the flag straight away.
 */
package com.galdato.serenity4.app.dialog;

import android.content.Context;

import com.galdato.serenity4.R;
import com.galdato.serenity4.cache.SystemSettingsCache;
import com.galdato.serenity4.converter.Md5Encoder;

public class FeatureDialog
{
    // VARIABLES

    Context context;
    String key;
    int text;
    int title;
    SystemSettingsCache cache;

    // METHODS PUBLIC

    public void show(Context context)
    {
        OkDialog.show(context, title, text, R.string.nice_thanks);
    }

    public static void show(Context context, int title, int text)
    {
        FeatureDialog featureDialog = new FeatureDialog(context, title, text);

        if (!featureDialog.hasBeenSeen())
        {
            featureDialog.show(context);
            // The flag is set as soon as the dialog is shown, not when the user closes it.
            featureDialog.setHasBeenSeen(true);
        }
    }

    // METHODS CONSTRUCT

    public FeatureDialog(Context context, int title, int message)
    {
        // Keeps the application context, so the instance does not hold on to the caller's context;
        // the cache uses it too.
        this.context = context.getApplicationContext();
        this.cache = new SystemSettingsCache(this.context);
        this.title = title;
        this.text = message;
        this.key = getKey();
    }

    // METHODS PROTECTED

    protected String getKey()
    {
        // Built from the resolved strings, so changing either text, or reading it in another
        // language, gives a new key and the notice shows again.
        String titleAndText = context.getString(title) + ":" + context.getString(text);

        return Md5Encoder.encode(titleAndText);
    }

    // METHODS PUBLIC

    public boolean hasBeenSeen()
    {
        return cache.getBoolean("Feature:" + key);
    }

    public void setHasBeenSeen(boolean hasBeenSeen)
    {
        cache.putBoolean("Feature:" + key, hasBeenSeen);
    }
}
