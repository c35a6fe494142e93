package com.rentatix.rentatix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.rentatix.rentatix.application.LaunchOptions;

/**
 * How a host application opens the SDK.
 */
public final class RentatixIntentFactory {

    private RentatixIntentFactory() {
    }

    /** The SDK looks through the device's back camera: no camera, no Rentatix. */
    public static boolean deviceSupportsRentatix(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    /** Opens the SDK's splash, which sets it up and then opens its main screen. */
    public static Intent getRentatixLaunchIntent(Context context, String appName, String appVersion) {
        Intent intent = new Intent(context, RentatixActivity.class);
        intent.putExtra("com.rentatix.rentatix.launchOptions", new LaunchOptions(appName, appVersion));
        return intent;
    }
}
