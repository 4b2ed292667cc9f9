package com.galdato.serenity4.cache;

import android.content.Context;

/**
 * A SharedPreferenceCache on the system settings scope.
 */
public class SystemSettingsCache extends SharedPreferenceCache {

    public SystemSettingsCache(Context context) {
        super(context);
        setScope(SCOPE_SYSTEM_SETTINGS);
    }
}
