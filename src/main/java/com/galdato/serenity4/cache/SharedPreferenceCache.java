/*
 * Wraps one SharedPreferences file, named by the scope, with typed getters and setters, with
 * objects stored as strings through Serializer, and with optional expiry. An expiry is kept as an
 * epoch-millisecond long under "cacheTime:" plus the key. The timed put methods write the value
 * and its expiry, and the getters taking checkCacheTime remove an expired value with its expiry
 * and return the type's empty value. Every write commits synchronously, and setScope switches all
 * later calls to another preferences file.
 */
package com.galdato.serenity4.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.galdato.serenity4.model.Serializer;

import java.util.Date;

public class SharedPreferenceCache {

    /**
     * Scope names double as SharedPreferences file names; the constructor opens the default one.
     */
    public static final String SCOPE_DEFAULT = "cache";
    public static final String SCOPE_SYSTEM_SETTINGS = "system";
    public static final String SCOPE_USER_SETTINGS = "user";

    /**
     * Replaced whenever setScope runs; every read and write goes through it.
     */
    SharedPreferences cache;
    Context context;
    String scope = SCOPE_DEFAULT;

    public boolean getBoolean(String key) {
        return cache.getBoolean(key, false);
    }

    public int getInt(String key) {
        return cache.getInt(key, 0);
    }

    /**
     * Returns null when the key is absent; otherwise the result is whatever Serializer produces
     * for clazz.
     */
    public <T> Object getObject(String key, Class<T> clazz) {
        Object object = null;
        String serializedString = getString(key);

        if (serializedString != null) {
            object = Serializer.get().unserialize(serializedString, clazz);
        }

        return object;
    }

    public String getString(String key) {
        return cache.getString(key, null);
    }

    public void putBoolean(String key, boolean booleanValue) {
        cache.edit().putBoolean(key, booleanValue).commit();
    }

    public void putInt(String key, int intValue) {
        cache.edit().putInt(key, intValue).commit();
    }

    public void putObject(String key, Object object) {
        String serializedString = Serializer.get().serialize(object);
        putString(key, serializedString);
    }

    public void putString(String key, String stringValue) {
        cache.edit().putString(key, stringValue).commit();
    }

    /**
     * With checkCacheTime false this matches getBoolean(key). An expiry of 0, which getLong
     * returns for a missing key, turns the check off.
     */
    public boolean getBoolean(String key, boolean checkCacheTime) {
        boolean value = getBoolean(key);

        if (checkCacheTime) {
            long cacheTime = getLong("cacheTime:" + key);
            long currentTime = new Date().getTime();

            if (cacheTime > 0 && cacheTime < currentTime) {
                remove(key);
                // A false result here cannot be told apart from a stored false or a missing key.
                value = false;
            }
        }

        return value;
    }

    /**
     * Unlike getInt(key, boolean), the second argument here is the default returned for a missing
     * key.
     */
    public int getInt(String key, int defaultValue) {
        return cache.getInt(key, defaultValue);
    }

    public <T> Object getObject(String key, Class<T> clazz, boolean checkCacheTime) {
        Object object = null;
        String serializedString = getString(key, checkCacheTime);

        if (serializedString != null) {
            object = Serializer.get().unserialize(serializedString, clazz);
        }

        return object;
    }

    public String getString(String key, boolean checkCacheTime) {
        String value = getString(key);

        if (checkCacheTime) {
            long cacheTime = getLong("cacheTime:" + key);
            long currentTime = new Date().getTime();

            if (cacheTime > 0 && cacheTime < currentTime) {
                remove(key);
                value = null;
            }
        }

        return value;
    }

    /**
     * With cacheTimeInSeconds zero or less nothing is written, neither value nor expiry; otherwise
     * value and expiry go in two separate commits.
     */
    public void putBoolean(String key, boolean booleanValue, int cacheTimeInSeconds) {
        if (cacheTimeInSeconds > 0) {
            putBoolean(key, booleanValue);
            long currentTime = new Date().getTime();
            // For example, 30 s written at 2,000,000 ms stores 2,030,000; the long multiply keeps
            // large second counts from overflowing int.
            putLong("cacheTime:" + key, currentTime + (cacheTimeInSeconds * 1000L));
        }
    }

    public void putInt(String key, int intValue, int cacheTimeInSeconds) {
        if (cacheTimeInSeconds > 0) {
            putInt(key, intValue);
            long currentTime = new Date().getTime();
            putLong("cacheTime:" + key, currentTime + (cacheTimeInSeconds * 1000L));
        }
    }

    /**
     * Serializes first, so the serializer runs even when the time is zero or less and putString
     * then stores nothing.
     */
    public void putObject(String key, Object object, int cacheTimeInSeconds) {
        String serializedString = Serializer.get().serialize(object);
        putString(key, serializedString, cacheTimeInSeconds);
    }

    public void putString(String key, String stringValue, int cacheTimeInSeconds) {
        if (cacheTimeInSeconds > 0) {
            putString(key, stringValue);
            long currentTime = new Date().getTime();
            putLong("cacheTime:" + key, currentTime + (cacheTimeInSeconds * 1000L));
        }
    }

    public int getInt(String key, boolean checkCacheTime) {
        int value = getInt(key);

        if (checkCacheTime) {
            long cacheTime = getLong("cacheTime:" + key);
            long currentTime = new Date().getTime();

            if (cacheTime > 0 && cacheTime < currentTime) {
                remove(key);
                value = 0;
            }
        }

        return value;
    }

    public SharedPreferenceCache(Context context) {
        // Keeps the application context for setScope; the first file is opened from the passed
        // context under the default scope.
        this.context = context.getApplicationContext();
        cache = context.getSharedPreferences(scope, Context.MODE_PRIVATE);
    }

    public void clear() {
        cache.edit().clear().commit();
    }

    public void clearCacheTime(String key) {
        cache.edit().remove("cacheTime:" + key).commit();
    }

    public boolean contains(String key) {
        return cache.contains(key);
    }

    public long getLong(String key) {
        return cache.getLong(key, 0);
    }

    public int getRemainingCacheTime(String key) {
        long cacheTime = getLong("cacheTime:" + key);
        int remainingCacheTime = 0;

        if (cacheTime > 0) {
            long currentTime = new Date().getTime();
            // Truncates to whole seconds, so an expiry of 2,030,000 ms read at 2,004,900 ms gives
            // 25,100 / 1000 = 25.
            remainingCacheTime = (int) ((cacheTime - currentTime) / 1000);

            if (remainingCacheTime < 0) {
                remainingCacheTime = 0;
            }
        }

        return remainingCacheTime;
    }

    public String getScope() {
        return scope;
    }

    public boolean isUpToDate(String key) {
        return getRemainingCacheTime(key) > 0;
    }

    public void putLong(String key, long longValue) {
        cache.edit().putLong(key, longValue).commit();
    }

    public void remove(String key) {
        // Clears the value and its expiry in one commit, so a later timed read finds neither.
        cache.edit().remove(key).remove("cacheTime:" + key).commit();
    }

    public void setScope(String scope) {
        this.scope = scope;
        // Nothing is copied across; values in the old file stay there, and the new file's contents
        // become the ones read.
        cache = context.getSharedPreferences(scope, Context.MODE_PRIVATE);
    }

}
