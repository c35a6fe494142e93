package com.zenneria.sport.framework.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.zenneria.sport.framework.FrameworkApplication;

/**
 * Utility class to access the WindowManager and other Display objects
 * 
 */
public class DisplayProperties {
    /**
     * Resolved once when the class loads, so FrameworkApplication.getInstance() must already be
     * set before any method here is first used.
     */
    private static FrameworkApplication mTheApplication = (FrameworkApplication) FrameworkApplication.getInstance();
    /**
     * One shared buffer, overwritten by every getScreenWidth and getScreenHeight call; read its
     * fields only right after the getMetrics call that filled them.
     */
    private static DisplayMetrics sDisplayMetrics = new DisplayMetrics();

    /**
     * Convenience method to get the default Display of the application's WindowManager
     * 
     * @return Display
     */
    public static Display getDefaultDisplay()
    {
        return ((WindowManager) mTheApplication.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Convenience method to get the screen width used across the application
     * 
     * @return value of screen width in pixel.
     */
    public static int getScreenWidth() {
        // Refilled on each call so the result follows rotation and size changes.
        getDefaultDisplay().getMetrics(sDisplayMetrics);
        return sDisplayMetrics.widthPixels;
    }

    /**
     * Convenience method to get the screen Height used across the application
     * 
     * @return value of screen height in pixel.
     */
    public static int getScreenHeight() {
        getDefaultDisplay().getMetrics(sDisplayMetrics);
        return sDisplayMetrics.heightPixels;
    }

}
