package com.rentatix.rentatix.application;

/**
 * Results of DataManager.setupApplication, called on the UI thread: any warnings first, then
 * either onLoaded or onLoadFail.
 */
public interface RentatixSetupCallback {

    /** Setup finished; the application can start. */
    void onLoaded();

    /** 101: little space left on the SD card; 102: no location provider enabled. */
    void onLoadWarning(int warning);

    /** 1: no SD card, 2: no space on it, 3: no preview size, 4: camera in use, 5: native code. */
    void onLoadFail(int errorCode);
}
