/*
 * Passes SDK log calls on to android.util.Log, adding a fixed prefix to every tag so that all SDK
 * messages can be filtered together. Verbose and debug calls can also take a throwable; info and
 * warning calls cannot.
 */
package com.cyberen.sdk.core.internal.util;

/**
 * SDK logging, passed on to android.util.Log under a "Sonic-" tag.
 */
public class Log {

    /**
     * For example, the tag "SonicCache" is logged as "Sonic-SonicCache".
     */
    private static final String PREFIX = "Sonic-";

    public static void v(String tag, String msg) {
        android.util.Log.v(PREFIX + tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        android.util.Log.v(PREFIX + tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(PREFIX + tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(PREFIX + tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(PREFIX + tag, msg);
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(PREFIX + tag, msg);
    }
}
