package com.galdato.serenity4.app.log;

/**
 * Wrapper over android.util.Log that prints only while isEnabled is set.
 */
public class Log {

    public static boolean isEnabled;

    public static void d(String tag, String message) {
        if (isEnabled) {
            android.util.Log.d(tag, message);
        }
    }
}
