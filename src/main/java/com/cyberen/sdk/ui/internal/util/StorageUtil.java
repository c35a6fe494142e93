/*
 * Picks and remembers a writable root for the SDK's files, and builds the base, bundle and temp
 * directories beneath it. getStorageDirectory first reads a root saved in shared preferences.
 * Without one, it asks getStorageDirectories for candidates, each probed by testStorageDirectory,
 * which writes a scratch file and checks free space. It then creates the base directory and a
 * .nomedia file under the first candidate that accepts them, and saves that root. Later calls
 * reuse the saved root and only recheck that a scratch file can be created in its base directory,
 * throwing StorageException when that fails.
 */
package com.cyberen.sdk.ui.internal.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;

import com.cyberen.sdk.core.internal.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StorageUtil {
	private static final String TAG = StorageUtil.class.getSimpleName();

	static final String PREF_FILE_NAME = "sonic.prefs";
	/**
	 * Holds the chosen root, e.g. "/sdcard", not the full base path; completeBasePath is applied
	 * each time it is read back.
	 */
	static final String PREF_SAVED_STORAGE_PATH = "sonic.pref.storage.path";

	private static final String BASE_STORAGE_DIRECTORY = ".cyberen/";
	private static final String BUNDLE_STORAGE_DIRECTORY = "bundle";
	
	/**
	 * MB here is 1,024,000 bytes, so the minimum free space is 51,200,000 bytes.
	 */
	public static final long MIN_AVAILABLE = (1024000 * 50);
	private static final long MB = 1024000;

	public static class StorageException extends Exception {
		static final long serialVersionUID = 1L;

		public StorageException(String msg) {
			super(msg);	
		}
	}

	/**
	 * Appends the base directory to a root, e.g. "/sdcard" gives "/sdcard/.cyberen/"; the
	 * trailing slash lets callers append names directly.
	 */
	private static String completeBasePath(Context context, String rootPath) {
		StringBuilder builder = new StringBuilder(rootPath);
		builder.append(File.separatorChar);
		builder.append(BASE_STORAGE_DIRECTORY);
		return builder.toString();
	}

	/**
	 * mkdir creates only one level, so this relies on getStorageDirectory having already made the
	 * base directory, which it either creates or requires before returning.
	 */
	public static String getBundleDirectory(Context context) throws StorageException {
		String baseStorage = getStorageDirectory(context);
		File bundle = new File(baseStorage, BUNDLE_STORAGE_DIRECTORY);
		if (!bundle.exists()) {
			if (!bundle.mkdir()) {
				throw new StorageException("Failed to create bundle directory: " + bundle.getAbsolutePath());
			}
		}
		return bundle.getAbsolutePath();
	}

	public static String getNoStorageAvailableError(Context context) {
		return "No Storage available";
	}

	/**
	 * Order sets preference: external storage first, then the app's private files dir, then the
	 * remaining two entries, each treated as a plain file path.
	 */
	private static String[]	getPossibleDirectories(Context context) {
		String[] possibleArr = new String[] {
				Environment.getExternalStorageDirectory().getAbsolutePath(),
				context.getFilesDir().getAbsolutePath(),
				"/emmc",
				MediaStore.Images.Media.getContentUri("phoneStorage").toString()
		};
		return possibleArr;
	}

	/**
	 * Fetches a list of viable storage directories. A candidate that already contains the base storage
	 * directory is put first and ends the search; candidates that fail the storage test are dropped.
	 *
	 * @param context			context
	 *
	 * @return List<String>		a list of viable paths
	 *
	 * @throws Exception on failure
	 */
	private static List<String> getStorageDirectories(Context context) throws Exception {
		// A LinkedList so a root that already holds the base directory can be moved to the front
		// with addFirst.
		LinkedList<String> paths = new LinkedList<String>();

		String[] possibleArr = getPossibleDirectories(context);
		for (int i = 0 ; i < possibleArr.length ; i++) {
			String path = possibleArr[i];
			File possible = new File(path);

			if (possible.exists() && possible.canWrite()) {
				// Test if it already exists as a baseStorage dir, if so, look no more
				File dir = new File(completeBasePath(context, possible.getAbsolutePath()));
				// Example: if the files dir already has ".cyberen/", the list becomes [filesDir,
				// externalStorage] and later candidates are not examined at all.
				if (dir.exists()) {
					Log.d(TAG, "Found an existing cyberen directory, using " + possible.getAbsolutePath());
					paths.addFirst(possible.getAbsolutePath());
					break;
				}
				else {
					paths.add(possible.getAbsolutePath());
				}
			}
		}

		// Iterating a copy lets entries be removed from paths without a
		// ConcurrentModificationException.
		List<String> tempPaths = new ArrayList<String>(paths);
		for (String temp : tempPaths) {
			// Here the root itself is tested with the space check on, so a candidate with under
			// 51,200,000 free bytes is dropped.
			if (!testStorageDirectory(temp, true)) {
				paths.remove(temp);
			}
		}

		return paths;
	}
	

	public static String getStorageDirectory(Context context) throws StorageException {
		String result = null;
		SharedPreferences prefs = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

		// Try to fetch saved storage path
		String rootDir = prefs.getString(PREF_SAVED_STORAGE_PATH, "");
		// The empty default means nothing has been saved yet, so selection runs from scratch.
		if (rootDir != null && rootDir.trim().length() > 0) {
			result = completeBasePath(context, rootDir);
			// A saved root skips the free-space check; it is rejected only if the base directory
			// no longer accepts a scratch file.
			if (!testStorageDirectory(result, false)) {
				throw new StorageException(getNoStorageAvailableError(context));
			}
		}
		else {
			try {
				List<String> paths = getStorageDirectories(context);
				for (String path : paths) {
					try {
						File baseStorage = new File(completeBasePath(context, path));
						// Creates root + "/.cyberen/"; if that fails the next candidate is tried.
						if (!baseStorage.exists()) {
							if (!baseStorage.mkdirs()) {
								Log.v(TAG, "Failed to create directory: " + baseStorage.getAbsolutePath());
								continue;
							}
						}

						// Checks for an existing .nomedia
						File noMedia = new File(baseStorage, ".nomedia");
						if (!noMedia.exists()) {
							if (!noMedia.createNewFile()) {
								continue;
							}
						}
						result = path;
						break;
					} catch (Exception e) {
						Log.d(TAG, "Failed to check: " + path, e);
					}
				}
			}
			catch (Exception e) {
				Log.d(TAG, "Failed to get available options");
			}

			if (null == result) {
				throw new StorageException(getNoStorageAvailableError(context));
			}

			// Saves the bare root, so the next call takes the saved-path branch; commit writes
			// synchronously.
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(PREF_SAVED_STORAGE_PATH, result);
			editor.commit();

			Log.d(TAG, "Storage Root Directory = " + result);
			// Callers always get the base path with a trailing separator, ready for names to be
			// appended.
			result = completeBasePath(context, result);
		}

		return result;
	}

	public static String getTempStorageDirectory(Context context) throws StorageException {
		// The storage directory already ends in "/", so this gives ".../.cyberen/temp".
		File tmpDir = new File(getStorageDirectory(context) + "temp");
		if (!tmpDir.exists()) {
			// The mkdirs result is not checked, so the returned path may not exist if creation
			// failed.
			tmpDir.mkdirs();
		}
		Log.d(TAG, "Temp directory = " + tmpDir.getAbsolutePath());
		return tmpDir.getAbsolutePath() + "/";
	}

	// Perform a depth-first deletion
	public static void recursiveFileDelete(File f) {
		// Children are deleted before their parent because File.delete fails on a non-empty
		// directory.
		if (f.exists()) {
			Log.v(TAG, "Deleting Directory: " + f.getAbsolutePath());
			if (f.isDirectory()) {
				File[] files = f.listFiles();
				for (File file : files) {
					recursiveFileDelete(file);
				}
			}
			f.delete();			
		}
	}

	/**
	 * Returns true only if a scratch file can be created in path and, when checkStorage is set, at
	 * least MIN_AVAILABLE bytes are free.
	 */
	private static boolean testStorageDirectory(String path, boolean checkStorage) {
		boolean result = false;

		File tmp = new File(path, ".sntest");
		try {
			// createNewFile returns false when .sntest is already present, so a leftover scratch
			// file also makes the path count as unusable.
			if (!tmp.createNewFile()) {
				return result;
			}
		}
		catch (IOException e) {
			Log.v(TAG, "Directory is not viable storage: " + path, e);
			return result;
		}
		tmp.delete();	// cleanup

		StatFs stats = new StatFs(path);
		// Uses free space available to the app, e.g. 4096 * 25,000 = 102,400,000 bytes, logged as
		// 100 MB; below 51,200,000 the path is rejected.
		long size = (long) stats.getBlockSize() * (long) stats.getAvailableBlocks();
		Log.v(TAG, path + " has " + (size / MB) + "MB available");			
		// With checkStorage false the size is only logged and the path is accepted whatever its
		// free space.
		if (checkStorage && size < MIN_AVAILABLE) {
			Log.d(TAG, "No enough space, minimum required is: " + String.valueOf(MIN_AVAILABLE));
		}
		else {
			result = true;
		}

		return result;
	}
}
