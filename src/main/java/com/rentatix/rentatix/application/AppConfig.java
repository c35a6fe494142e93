package com.rentatix.rentatix.application;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings. The static fields configure the splash; an instance holds the persisted
 * state: whether this run is the first since install, and the account that is logged in.
 */
public final class AppConfig {

    /** Show the splash image behind the loading icon. */
    public static boolean showSplashImage = true;
    /** Play the bundled splash video instead of waiting splashDelay. */
    public static boolean playSplashVideo = false;
    /** Milliseconds the splash shows at least. */
    public static long splashDelay = 2000;

    private static final String PREFERENCES = "rentatix_config";
    private static final String INSTALLED = "installed";
    private static final String USERNAME = "username";

    private final SharedPreferences preferences;
    private final boolean freshInstall;

    /** Loads the persisted config; it is a fresh install until a setup has loaded once. */
    AppConfig(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        freshInstall = !preferences.getBoolean(INSTALLED, false);
    }

    /** Marks the install as done: later loads are no longer a fresh install. */
    final void markInstalled() {
        preferences.edit().putBoolean(INSTALLED, true).commit();
    }

    public final boolean isFreshInstall() {
        return freshInstall;
    }

    public final boolean isLoggedIn() {
        return getUsername() != null;
    }

    public final String getUsername() {
        return preferences.getString(USERNAME, null);
    }

    final void setUsername(String username) {
        preferences.edit().putString(USERNAME, username).commit();
    }
}
