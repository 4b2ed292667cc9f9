/*
 * Static wrapper over the Hawk key-value store that adds optional expiry. For each key, an
 * absolute expiry time in epoch milliseconds is kept under the companion key "cacheTime:" plus
 * that key. A put with a positive time writes that expiry, and reads that mind the cache time
 * delete an expired entry and its expiry together. The CachePolicy overloads only unpack the
 * policy's key, time and mindCacheTime flag. init builds Hawk without encryption and skips the
 * build when Hawk is already built.
 */
package com.galdato.serenity4.cache;

import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;

import java.util.Date;

public class Cache {

    public static <T> boolean delete(CachePolicy<T> policy) {
        return delete(policy.getKey());
    }

    public static <T> boolean deleteCacheTime(CachePolicy<T> policy) {
        return deleteCacheTime(policy.getKey());
    }

    public static int get(String key, int defaultValue) {
        return get(key, defaultValue, false);
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean isUpToDate(CachePolicy policy) {
        return isUpToDate(policy.getKey());
    }

    public static <T> boolean put(CachePolicy<T> policy, T data) {
        return put(policy.getKey(), data, policy.getTime());
    }

    public static boolean delete(String key) {
        deleteCacheTime(key);
        return Hawk.delete(key);
    }

    public static boolean deleteCacheTime(String key) {
        return Hawk.delete("cacheTime:" + key);
    }

    public static int get(String key, int defaultValue, boolean mindCacheTime) {
        Integer value = get(key, mindCacheTime);
        // Unboxes the stored Integer, so a missing or expired entry yields defaultValue.
        return value != null ? value : defaultValue;
    }

    public static boolean getBoolean(String key, boolean mindCacheTime) {
        Boolean value = get(key, mindCacheTime);
        return value != null ? value : false;
    }

    /**
     * True only while at least one whole second of expiry remains; a key with no recorded expiry
     * is never up to date.
     */
    public static boolean isUpToDate(String key) {
        return getRemainingCacheTime(key) > 0;
    }

    public static <T> boolean put(String key, T data) {
        return Hawk.put(key, data);
    }

    public static <T> T get(CachePolicy<T> policy) {
        return (T) get(policy.getKey(), policy.isMindCacheTime());
    }

    /**
     * The data is stored even when cacheTimeInSeconds is zero or less, and then any earlier expiry
     * is dropped. The return value only reports whether an expiry was recorded. The expiry is an
     * absolute time in epoch milliseconds, e.g. 60 s stored at 1,000,000 ms gives 1,060,000.
     */
    public static <T> boolean put(String key, T data, int cacheTimeInSeconds) {
        put(key, data);

        if (cacheTimeInSeconds > 0) {
            long currentTime = new Date().getTime();
            put("cacheTime:" + key, currentTime + (cacheTimeInSeconds * 1000L));
            return true;
        } else {
            deleteCacheTime(key);
            return false;
        }
    }

    public static <T> T get(String key) {
        return Hawk.get(key);
    }

    public static <T> T get(String key, T defaultValue) {
        T value = get(key);
        return value != null ? value : defaultValue;
    }

    public static <T> T get(String key, boolean mindCacheTime) {
        if (mindCacheTime) {
            Long cacheTime = get("cacheTime:" + key);
            long currentTime = new Date().getTime();

            // A null or non-positive expiry means the entry never expires. An expiry of 1,060,000
            // ms read at 1,060,001 ms takes this branch and removes both the value and its expiry.
            if (cacheTime != null && cacheTime > 0 && cacheTime < currentTime) {
                delete(key);
                return get("null");
            }
        }

        return get(key);
    }

    public static boolean contains(String key) {
        return Hawk.contains(key);
    }

    /**
     * Returns a copy of the object by storing it and reading it back through Hawk.
     */
    public static <T> T copy(T object) {
        // Uses one fixed temporary key, which is deleted again, along with any expiry, right after
        // the read.
        put("__tmp_for_copy", object);
        T copy = get("__tmp_for_copy");
        delete("__tmp_for_copy");
        return copy;
    }

    public static long count() {
        return Hawk.count();
    }

    public static boolean deleteAll() {
        return Hawk.deleteAll();
    }

    public static int getRemainingCacheTime(String key) {
        Long cacheTime = get("cacheTime:" + key);
        int remainingTime = 0;

        // Integer division truncates, so an expiry of 1,060,000 ms read at 1,015,500 ms gives
        // 44,500 / 1000 = 44 seconds; a past expiry is clamped to 0.
        if (cacheTime != null && cacheTime > 0) {
            long currentTime = new Date().getTime();
            remainingTime = (int) ((cacheTime - currentTime) / 1000);

            if (remainingTime <= 0) {
                remainingTime = 0;
            }
        }

        return remainingTime;
    }

    public static void init(Context context) {
        if (!Hawk.isBuilt()) {
            // Later calls leave the existing Hawk setup as it is.
            Hawk.init(context).setEncryption(new NoEncryption()).build();
        }
    }

}
