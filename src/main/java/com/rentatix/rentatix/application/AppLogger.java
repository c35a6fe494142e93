package com.rentatix.rentatix.application;

import android.util.Log;

/**
 * The SDK's logger: one per area, tagged "Rentatix/" and the area's name.
 */
public final class AppLogger {

    private final String tag;

    public AppLogger(String name) {
        tag = "Rentatix/" + name;
    }

    public final void i(String message) {
        Log.i(tag, message);
    }

    public final void e(String message, Throwable e) {
        Log.e(tag, message, e);
    }
}
