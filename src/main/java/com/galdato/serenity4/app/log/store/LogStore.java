/*
 * Each level method passes its Log priority to add(). add() prints the entry to logcat when
 * Log.isEnabled is set and stores it with a timestamp either way. add() and getItemList() both
 * lock the class, so entries from several threads get distinct ids and readers get a snapshot
 * copy.
 */
package com.galdato.serenity4.app.log.store;

import com.galdato.serenity4.app.log.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Keeps every log entry of the running app in memory for LogListFragment and prints it to logcat
 * while logging is enabled.
 */
public class LogStore {

    static final List<LogItem> itemList = new ArrayList<>();

    public static void d(String tag, String message) {
        add(android.util.Log.DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        add(android.util.Log.INFO, tag, message);
    }

    public static void w(String tag, String message) {
        add(android.util.Log.WARN, tag, message);
    }

    public static void e(String tag, String message) {
        add(android.util.Log.ERROR, tag, message);
    }

    protected static synchronized void add(int priority, String tag, String message) {
        if (Log.isEnabled) {
            // With String.valueOf, a null message prints as "null".
            android.util.Log.println(priority, tag, String.valueOf(message));
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // Ids count from 1 in the order entries are added, so the third entry gets id 3.
        itemList.add(new LogItem(itemList.size() + 1, time, priority, tag, message));
    }

    public static synchronized List<LogItem> getItemList() {
        return new ArrayList<>(itemList);
    }
}
