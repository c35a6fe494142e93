/*
 * Downloads content files in the background into the SDK's bundle folder, or into the app's cache
 * folder when that storage is missing. Each URL maps to a fixed file name. getCacheFile either
 * returns the finished file or starts a single download that all waiting callers share. When the
 * download ends, their callbacks are called on the main thread. Archives are unpacked on demand
 * into a folder next to the zip, and downloadMultiple prefetches the zip, video and background
 * image files of a list of contents.
 */
package com.cyberen.sdk.ui.internal.cache;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.ui.internal.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads content files (zipped pages, videos, images) into the SDK's storage.
 */
public class SonicCache {

    private static final String TAG = "SonicCache";

    /**
     * Created the first time get is called; get is synchronized, so two threads cannot create two
     * instances.
     */
    private static SonicCache gInstance;

    /**
     * Download results are posted through this handler so that callbacks run on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Callbacks waiting for each download in flight
     */
    private final Map<String, List<CacheCallback>> mDownloads = new HashMap<String, List<CacheCallback>>();

    public static synchronized SonicCache get() {
        if (gInstance == null) gInstance = new SonicCache();
        return gInstance;
    }

    /**
     * The folder is chosen again on every lookup. If storage availability changes, the same URL
     * can map to a different folder.
     */
    private File getDirectory() {
        Context context = Sonic.get().getContext();
        try {
            return new File(StorageUtil.getBundleDirectory(context));
        } catch (StorageUtil.StorageException ex) {
            Log.d(TAG, "No shared storage, using the cache folder: " + ex.getMessage());
            return context.getCacheDir();
        }
    }

    private File fileFor(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return new File(getDirectory(), Integer.toHexString(url.hashCode()) + "_" + name);
    }

    /**
     * True once the file of the url is completely downloaded.
     */
    public boolean cacheFileExists(String url) {
        // A download in progress writes to a ".part" file, so a partial file never counts as
        // cached.
        return fileFor(url).exists();
    }

    /**
     * The cached file of the url; null while it is not downloaded, the download then starts and
     * the callback (may be null) hears of it.
     */
    public File getCacheFile(String url, CacheCallback callback) {
        File file = fileFor(url);
        if (file.exists()) return file;
        synchronized (mDownloads) {
            // If the URL is already downloading, the caller joins the waiting list and no second
            // download starts.
            List<CacheCallback> callbacks = mDownloads.get(url);
            if (callbacks != null) {
                if (callback != null) callbacks.add(callback);
                return null;
            }
            callbacks = new ArrayList<CacheCallback>();
            if (callback != null) callbacks.add(callback);
            // The entry is registered under the lock before the download starts, so that
            // concurrent callers join it; the download itself starts outside the lock.
            mDownloads.put(url, callbacks);
        }
        download(url, file);
        return null;
    }

    public void downloadMultiple(List<SonicContent> contents) {
        for (SonicContent content : contents) {
            String url = content.getField(SonicContent.FIELD_URL);
            // Only .zip URLs and video-type contents are prefetched; a background image is fetched
            // whenever its field is not empty.
            if (url != null && (url.endsWith(".zip") || SonicContent.TYPE_VIDEO_CONTENT.equals(content.getTypeAlias()))) {
                getCacheFile(url, null);
            }
            String image = content.getField(SonicContent.FIELD_BG_IMAGE);
            if (image != null && image.length() > 0) getCacheFile(image, null);
        }
    }

    /**
     * Unpacks the cached archive (once) and returns its folder.
     */
    public String getCacheArchivePath(String zipPath) {
        File directory = new File(zipPath + "_files");
        if (!directory.exists()) {
            // Files are unpacked into "_partial", which is emptied first, and then renamed to
            // "_files". A "_files" folder therefore exists only after a complete unpack.
            File partial = new File(zipPath + "_partial");
            StorageUtil.recursiveFileDelete(partial);
            try {
                ZipInputStream zip = new ZipInputStream(new java.io.FileInputStream(zipPath));
                try {
                    ZipEntry entry;
                    while ((entry = zip.getNextEntry()) != null) {
                        File target = new File(partial, entry.getName());
                        // Entries whose path would land outside the unpack folder are skipped.
                        if (!target.getCanonicalPath().startsWith(partial.getCanonicalPath())) continue;
                        if (entry.isDirectory()) {
                            target.mkdirs();
                            continue;
                        }
                        // Parent folders are created because an archive may list a file without
                        // its directory entry.
                        target.getParentFile().mkdirs();
                        copy(zip, new FileOutputStream(target));
                    }
                } finally {
                    zip.close();
                }
                partial.renameTo(directory);
            } catch (Exception ex) {
                Log.d(TAG, "Failed to unpack " + zipPath, ex);
            }
        }
        return directory.getAbsolutePath();
    }

    private void download(final String url, final File file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                File partial = new File(file.getAbsolutePath() + ".part");
                try {
                    InputStream in = new URL(url).openStream();
                    try {
                        copy(in, new FileOutputStream(partial));
                    } finally {
                        in.close();
                    }
                    // The file appears under its final name only after the whole download has been
                    // written.
                    if (!partial.renameTo(file)) throw new Exception("Could not store " + file);
                } catch (Exception ex) {
                    Log.d(TAG, "Failed to download " + url, ex);
                    // The partial file is deleted, so a later request starts over from nothing.
                    partial.delete();
                    error = ex;
                }
                final Exception failure = error;
                final List<CacheCallback> callbacks;
                // The entry is removed under the lock before callbacks run, so any request made
                // after this point starts a new download if needed.
                synchronized (mDownloads) {
                    callbacks = mDownloads.remove(url);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (CacheCallback callback : callbacks) {
                            // With no waiting callers the list is empty and nothing is called. A
                            // failure with no message passes the text "null".
                            if (failure == null) callback.onFileAvailable(url, file);
                            else callback.onFileFailed(url, String.valueOf(failure.getMessage()), failure);
                        }
                    }
                });
            }
        }).start();
    }

    private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int count;
        try {
            while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
        } finally {
            // The output stream is always closed here; the input stream is left for the caller to
            // close.
            out.close();
        }
    }
}
