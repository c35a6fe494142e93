package com.cyberen.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the delivery alarm that SonicUIService sets and hands the content to the service.
 */
public class SonicContentDeliveryReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SonicUIService.sendWakefulWork(context, new Intent(context, SonicUIService.class).putExtras(intent));
    }
}
