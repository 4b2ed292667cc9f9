package com.galdato.serenity4.cache;

/**
 * Where and how long data of type T is cached: the key, the lifetime in seconds (zero or less
 * keeps it with no expiry) and whether reading it minds the expiry.
 */
public class CachePolicy<T> {

    String key;
    int time;
    boolean mindCacheTime;

    public CachePolicy(String key, int time, boolean mindCacheTime) {
        this.key = key;
        this.time = time;
        this.mindCacheTime = mindCacheTime;
    }

    public String getKey() {
        return key;
    }

    public int getTime() {
        return time;
    }

    public boolean isMindCacheTime() {
        return mindCacheTime;
    }
}
