/*
 * Fetches images by URL on background AsyncTasks and hands each one back as a decoded Bitmap or as
 * a temporary file with its width and height. Calls to getImage add entries to a shared static
 * queue, and at most eight Downloader tasks, tracked in a shared static list, run at once. When a
 * task finishes it delivers its result, removes itself from that list and starts the next queued
 * entry. When caching is asked for, the raw image bytes are kept in an SQLite table keyed by URL.
 * The table has a size cap, and when it fills up the oldest rows are pruned.
 */
package com.zenneria.bower.networking.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.zenneria.bower.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class AsyncBitmapDownloader {
    /**
     * Deletes the given files on a background thread, skipping null entries and ignoring whether
     * each delete succeeds.
     */
    public static class AsyncFileDeleter extends AsyncTask<File[], Void, Void> {
        public static void delete(File[] files) {
            AsyncFileDeleter deleter = new AsyncFileDeleter();
            deleter.execute(files);
        }

        @Override
        protected Void doInBackground(File[]... params) {
            // execute receives the whole array as its single varargs element, so params[0] is the
            // array passed to delete.
            File[] files = params[0];
            for (File file : files) {
                if (file != null) {
                    file.delete();
                }
            }
            return null;
        }
    }
    
    /**
     * Receives the decoded bitmap, or null when the download or decoding failed.
     */
    public static interface BitmapCallbackInterface {
        public void fileDownloaded(Bitmap image);
    }

    /**
     * Receives the temporary copy of the image and its size, or a null file with width and height
     * 0 on failure; the receiver owns the file and may remove it with AsyncFileDeleter.
     */
    public static interface FileCallbackInterface {
        public void fileDownloaded(File imagePath, int width, int height);
    }
    
    /**
     * Each constructor sets exactly one of the two callbacks, and that callback decides whether
     * the result is delivered as a Bitmap or as a file.
     */
    private static class DownloadQueueEntry {
        public DownloadQueueEntry(String url, FileCallbackInterface callback, boolean cacheImage) {
            mUrl = url;
            mFileCallback = callback;
            mCacheImage = cacheImage; 
        }
        
        public DownloadQueueEntry(String url, BitmapCallbackInterface callback, boolean cacheImage) {
            mUrl = url;
            mBitmapCallback = callback;
            mCacheImage = cacheImage; 
        }
        
        public String mUrl;
        public FileCallbackInterface mFileCallback;
        public BitmapCallbackInterface mBitmapCallback;
        public boolean mCacheImage;
    }
    
    private static class Downloader extends AsyncTask<Void, Void, CallbackParams> {
        DownloadQueueEntry mDownloadData;
        final Context mContext;
        
        public Downloader(Context context, DownloadQueueEntry downloadData) {
            mContext = context;
            mDownloadData = downloadData;
        }

        /**
         * Tries the database first when caching is on and goes to the network only on a miss. Any
         * exception or OutOfMemoryError is swallowed, so the caller always gets a CallbackParams,
         * possibly with null and zero fields.
         */
        @Override
        protected CallbackParams doInBackground(Void... params) {
            CallbackParams ret = new CallbackParams();
            InputStream imageInputStream = null;
            Bitmap bitmap = null;
            try {
                AtomicInteger width = new AtomicInteger();
                AtomicInteger height = new AtomicInteger();
                byte[] imageData = null;
                // With caching off the stored copy is never read, even if an earlier request saved
                // one.
                if (mDownloadData.mCacheImage) {
                imageData = getFileFromDb(mContext, mDownloadData.mUrl, width, height);
                }
                // On a hit the stored dimensions are used as they are; a file callback gets a copy
                // of the bytes without any decoding, and otherwise the bytes are decoded to a
                // bitmap.
                if (imageData != null) {
                    ret.mWidth = width.intValue();
                    ret.mHeight = height.intValue();
                    if (mDownloadData.mFileCallback != null)
                    {
                        ret.mTemporaryFile = copyDataToLocalFile(mContext, imageData);
                    } else {
                        ret.mBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    }
                } else {
                    // The whole response body is read into memory before decoding.
                    URL url = new URL(mDownloadData.mUrl);
                    URLConnection conn = url.openConnection();
                    conn.connect();
                    imageInputStream = conn.getInputStream();
                    imageData = NetworkTools.slurpByteArray(imageInputStream);
                    imageInputStream.close();
                    imageInputStream = null;
                    
                    // Decoding checks that the bytes are an image and measures them; when it
                    // returns null nothing is cached and the result stays empty.
                    bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                    if (bitmap != null) {
                        // Saves the raw downloaded bytes, not the bitmap, together with its width
                        // and height, keyed by the request URL.
                        if (mDownloadData.mCacheImage) {
                        updateFileData(
                                mContext, 
                                mDownloadData.mUrl, 
                                imageData, 
                                bitmap.getWidth(), 
                                bitmap.getHeight());
                        }
                        ret.mWidth = bitmap.getWidth();
                        ret.mHeight = bitmap.getHeight();
                        // The bitmap callback now owns the bitmap; clearing the local variable
                        // stops the finally block from recycling it.
                        if (mDownloadData.mBitmapCallback != null)
                        {
                            ret.mBitmap = bitmap;
                            bitmap = null; // don't dispose of bitmap
                        } else {
                            // The file callback only needs the bytes on disk, so the bitmap, used
                            // here just for its dimensions, is recycled at once.
                            ret.mTemporaryFile = copyDataToLocalFile(mContext, imageData);
                            if (bitmap != null) {
                                bitmap.recycle();
                                bitmap = null;
                            }
                        }
                    }
                }
            } catch(Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } finally { 
                // The stream is still open only if an exception happened between opening and
                // closing it.
                if (imageInputStream != null) {
                    try {    
                        imageInputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (bitmap != null) {
                    bitmap.recycle();
                }
            }
            return ret;
        }

        @Override
        protected void onPostExecute(CallbackParams result) {
            if (mDownloadData.mBitmapCallback != null)
            {
                mDownloadData.mBitmapCallback.fileDownloaded(result.mBitmap);
            } else if (mDownloadData.mFileCallback != null) {
                mDownloadData.mFileCallback.fileDownloaded(result.mTemporaryFile, result.mWidth, result.mHeight);
            }
            
            try {
                // Leaving the list frees a slot before the next entry is started, so each finished
                // task starts at most one new download.
                mDownloaders.remove(this);
                startQueuedDownload(mContext);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private static final String KEY_PRIMARY_AUTO = "_id";
    private static final String KEY_FILE_URL = "FileUrl";
    private static final String KEY_FILE_DATA = "FileData";
    private static final String KEY_BITMAP_WIDTH = "ImageWidth";
    private static final String KEY_BITMAP_HEIGHT = "ImageHeight";

    /**
     * Running tasks; its size is checked against NUM_CONCURRENT_DOWNLOADS to decide whether a
     * queued entry may start.
     */
    private static Vector<Downloader> mDownloaders = new Vector<Downloader>(8);
    private static ConcurrentLinkedQueue<DownloadQueueEntry> mDownloadQueue = new ConcurrentLinkedQueue<DownloadQueueEntry>();
    private static final int NUM_CONCURRENT_DOWNLOADS = 8;

    /**
     * Raising this number makes onUpgrade drop and recreate the table, discarding every stored
     * image.
     */
    private static final int DATABASE_VERSION = 6;
    private static final String DATABASE_NAME = "ImageCache.db";
    private static final String TABLE_NAME = "Images";
    
    private static final String TEMP_FILE_PREFIX = "image_";
    private static final String TEMP_FILE_SUFFIX = ".temp";

    /**
     * Removes only entries still waiting in the queue whose callback is this same object; a
     * download that has already started still calls it back.
     */
    public static void cancelDownload(BitmapCallbackInterface callback) {
        for (Iterator<DownloadQueueEntry> downloadQueueIterator = mDownloadQueue.iterator();
                downloadQueueIterator.hasNext();)
        {
            try {
                DownloadQueueEntry entry = downloadQueueIterator.next();
                if (entry.mBitmapCallback == callback) {
                    mDownloadQueue.remove(entry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }        
    }

    public static void cancelDownload(FileCallbackInterface callback) {
        for (Iterator<DownloadQueueEntry> downloadQueueIterator = mDownloadQueue.iterator();
                downloadQueueIterator.hasNext();)
        {
            try {
                DownloadQueueEntry entry = downloadQueueIterator.next();
                if (entry.mFileCallback == callback) {
                    mDownloadQueue.remove(entry);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }        
    }

    /**
     * Writes the bytes to a new uniquely named file in the app cache directory; on a write failure
     * the stream is closed and the partial file is deleted before the exception is rethrown.
     */
    private static File copyDataToLocalFile(Context context, byte[] imageData) throws FileNotFoundException, IOException {
        // here, we have the data, we need to copy it to a temporary file
         File temporaryImageFile = File.createTempFile(
               TEMP_FILE_PREFIX,
               TEMP_FILE_SUFFIX,
               context.getCacheDir());
         // Deletion at process exit is a fallback; until then the file lives on unless the
         // receiver deletes it.
         temporaryImageFile.deleteOnExit();
         FileOutputStream fileOutput = new FileOutputStream(temporaryImageFile.getPath());
         try {
             fileOutput.write(imageData);
         } catch (IOException e) {
             fileOutput.close();
             temporaryImageFile.delete();
             throw e;
         }
         fileOutput.close();
         return temporaryImageFile;
    }
    
    /**
     * The auto-increment _id grows with insertion order, which the pruning in updateFileData
     * depends on; FileUrl is not declared unique.
     */
    private static final String databaseCreateStatement() {
        return "create table " 
               + TABLE_NAME 
               + " (" 
               + KEY_PRIMARY_AUTO + " INTEGER PRIMARY KEY AUTOINCREMENT, " 
               + KEY_FILE_URL + " STRING , " 
               + KEY_FILE_DATA + " BLOB , " 
               + KEY_BITMAP_WIDTH + " INTEGER , " 
               + KEY_BITMAP_HEIGHT + " INTEGER)";
    }
    
    /**
     * Synchronized on the class, the same lock updateFileData uses, so a read never overlaps a
     * write. Returns null on a miss or on any error, and sets width and height only on a hit.
     */
    private synchronized static byte[] getFileFromDb(Context context, String imageUrl, AtomicInteger width, AtomicInteger height)
    {
        byte[] ret = null;
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            dbHelper = new DatabaseHelper(context);
            db = dbHelper.getReadableDatabase();
            c = db.query(TABLE_NAME, 
                    new String[] {KEY_FILE_DATA, KEY_BITMAP_WIDTH, KEY_BITMAP_HEIGHT}, KEY_FILE_URL + " = ?", new String[] {imageUrl}, null,
                    null, null);
     
            // Only the first matching row is read when a URL was stored more than once.
            if (c.moveToFirst())
            {
                ret = c.getBlob(c.getColumnIndex(KEY_FILE_DATA));
                width.set(c.getInt(c.getColumnIndex(KEY_BITMAP_WIDTH)));
                height.set(c.getInt(c.getColumnIndex(KEY_BITMAP_HEIGHT)));
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
            if (db != null) {
                db.close();
            }
            if (dbHelper != null) {
                dbHelper.close();
            }
        }
        
        return ret;
    }
    
    /**
     * Queues the request and then tries to start it; if eight downloads are already running, the
     * entry waits until one of them finishes.
     */
    public static void getImage(Context context, String imageUrl, BitmapCallbackInterface callback, boolean cacheImage) {
        mDownloadQueue.add(new DownloadQueueEntry(imageUrl, callback, cacheImage));
        startQueuedDownload(context);
    }

    public static void getImage(Context context, String imageUrl, FileCallbackInterface callback, boolean cacheImage) {
        mDownloadQueue.add(new DownloadQueueEntry(imageUrl, callback, cacheImage));
        startQueuedDownload(context);
    }
    
    /**
     * Starts at most one queued entry per call. It is called from getImage on the caller's thread
     * and from onPostExecute on the UI thread.
     */
    private static void startQueuedDownload(Context context)
    {
        if (mDownloaders.size() < NUM_CONCURRENT_DOWNLOADS) {
            DownloadQueueEntry downloadData;
            try {
                // remove throws NoSuchElementException on an empty queue, which the catch below
                // treats as having nothing to start.
                downloadData = mDownloadQueue.remove();
                Downloader downloader = new Downloader(context, downloadData);
                mDownloaders.add(downloader);
                downloader.execute();
            } catch (NoSuchElementException e) {
                // Do nothing. ConcurrentQueue throws exceptions for empty queues instead of returning null.
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    private static class DatabaseHelper extends SQLiteOpenHelper
    {
        /**
         * Byte limit read from an app resource and applied to every writable handle.
         */
        private final int mMaxSize;
        
        public DatabaseHelper(Context context)
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mMaxSize = context.getResources().getInteger(R.integer.image_cache_max_size_in_bytes);
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL(databaseCreateStatement());
        }
        
        /**
         * Capping the size here makes an insert that would grow the file past the limit throw
         * SQLiteFullException, which updateFileData handles.
         */
        @Override
        public SQLiteDatabase getWritableDatabase() {
            SQLiteDatabase db = super.getWritableDatabase();
            db.setMaximumSize(mMaxSize);
            return db;
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
    
    /**
     * The fields keep their defaults of 0 and null unless a step succeeds, and the callbacks
     * receive those defaults on failure.
     */
    private static class CallbackParams {
        public int mWidth;
        public int mHeight;
        public Bitmap mBitmap;
        public File mTemporaryFile;
    }
    
    /**
     * Inserts a new row rather than updating an existing one, and opens and closes its own helper
     * for each call.
     */
    private synchronized static void updateFileData(Context context, String urlString, byte[] fileData, int width, int height)
    {
        DatabaseHelper dbHelper = new DatabaseHelper(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_FILE_URL, urlString);
        initialValues.put(KEY_FILE_DATA, fileData);
        initialValues.put(KEY_BITMAP_WIDTH, width);
        initialValues.put(KEY_BITMAP_HEIGHT, height);

        try {
            // insertOrThrow turns a full database into an exception, which is what triggers the
            // pruning below.
            db.insertOrThrow(TABLE_NAME, null, initialValues);
        } catch (SQLiteFullException e) {
            // database is full: drop the oldest third of the entries
            Cursor c = db.query(TABLE_NAME, new String[] {KEY_PRIMARY_AUTO}, null, null, null, null, KEY_PRIMARY_AUTO + " ASC");
            int lowerBound = 0;
            if (c.moveToFirst()) {
                lowerBound = c.getInt(c.getColumnIndex(KEY_PRIMARY_AUTO));
            }
            int upperBound = lowerBound;
            if (c.moveToLast()) {
                upperBound = c.getInt(c.getColumnIndex(KEY_PRIMARY_AUTO));
            }
            c.close();
            // Integer division: with ids from 10 to 100 this gives (90 / 3) + 10 = 40, so rows
            // with ids below 40 are deleted.
            Integer deleteBelow = new Integer(((upperBound - lowerBound) / 3) + lowerBound);
            db.delete(TABLE_NAME, KEY_PRIMARY_AUTO + " < " + deleteBelow.toString(), null);
        }
        
        db.close();
        dbHelper.close();
    }
}
