package com.cyberen.sdk.core;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.cyberen.sdk.core.internal.SonicInternal;
import com.cyberen.sdk.core.internal.bluetooth.BluetoothSampler;
import com.cyberen.sdk.core.internal.util.Log;

/**
 * Listens for codes while the SDK is listening and passes each one on to the SDK.
 *
 * Stand-in note: the audio-watermark decoder that listened to the microphone for soundmarks is
 * not part of this tree and is not rebuilt here (it is a device-side engine no served package
 * provides). Only the Bluetooth sampler listens; it is started when the server's config turns
 * Bluetooth on.
 */
public class SonicService extends Service {

    private static final String TAG = "SonicService";

    private BluetoothSampler mBluetoothSampler;

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the main thread: the sampler's handler needs its looper.
        mBluetoothSampler = new BluetoothSampler(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start applies the SDK's current flags.
        SonicInternal internal = SonicInternal.getInternal();
        if (!internal.isDisabled() && internal.isUsingBluetooth()) {
            mBluetoothSampler.startListening();
        } else {
            mBluetoothSampler.stopListening();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mBluetoothSampler.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A code was heard; may be called from any thread.
     *
     * @param code      The code heard
     * @param timeIndex Offset into the program, -1 when unknown
     */
    public void heardCode(long code, long timeIndex) {
        Log.d(TAG, "Heard code: " + code + " at " + timeIndex);
        SonicInternal.getInternal().heardCode(code, timeIndex);
    }
}
