package com.rentatix.rentatix.ui;

import android.app.Activity;
import android.view.Window;

/**
 * Sets up the window of an SDK screen: its title is drawn by RentatixWindowView, so the window has
 * none. Call before setContentView.
 */
public final class WindowHelper {

    private WindowHelper() {
    }

    public static void configureWindow(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
