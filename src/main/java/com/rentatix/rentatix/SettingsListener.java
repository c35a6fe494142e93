package com.rentatix.rentatix;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The location warning's settings button: opens the location settings and gives the permit the
 * dialog withheld; main opens when the splash has focus again.
 */
final class SettingsListener implements DialogInterface.OnClickListener {

    final RentatixInitialisationActivity activity;
    SettingsListener(RentatixInitialisationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        activity.startPermits.release();
    }
}
