package com.cyberen.sdk.ui.internal.cache;

import java.io.File;

/**
 * Hears of a file the cache was asked for, on the main thread.
 */
public interface CacheCallback {

    void onFileAvailable(String url, File file);

    void onFileFailed(String url, String error, Exception e);
}
