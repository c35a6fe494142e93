/*
 * An ImageView that shows an image from the SDK cache for a URL, with an optional placeholder
 * resource until the file is ready. configure records the URL, registers this view as the cache
 * callback, and shows the cached file at once if it is present. onFileAvailable later sets the
 * image only when the delivered URL still equals the one last configured, so a reused view ignores
 * downloads for older URLs.
 */
package com.cyberen.sdk.ui.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.ui.internal.cache.CacheCallback;
import com.cyberen.sdk.ui.internal.cache.SonicCache;

import java.io.File;

public class SonicCacheImageView extends ImageView implements CacheCallback {
	private static final String TAG = SonicCacheImageView.class.getSimpleName();

	private final Context mContext;
	private int mPlaceholderResourceId;
	private String mURL;

	public SonicCacheImageView(Context context) {
		super(context);
		mContext = context;
	}

	public SonicCacheImageView(Context context, AttributeSet set) {
		super(context, set);
		mContext = context;
	}

	public SonicCacheImageView(Context context, AttributeSet set, int defStyle) {
		super(context, set, defStyle);
		mContext = context;
	}

	public void configure(String url, int placeholderResourceId, Context context) {
		Log.i(TAG, "configuring CacheImageview "+ "url/path = "+url);
		// A URL that contains the text "null" anywhere is treated the same as a missing one.
		if (url == null || url.contains("null") || url.length() == 0) {
			// No usable url: clear the image
			setImageBitmap(null);
			mURL = url;
			return;
		}

		// Calling again with the URL already configured does nothing, so no repeat cache lookup
		// happens.
		if (url == null || mURL == null || !mURL.equals(url)) {
			mURL = url;
			mPlaceholderResourceId = placeholderResourceId;
			File f = SonicCache.get().getCacheFile(mURL, this);
			if (f != null && SonicCache.get().cacheFileExists(mURL)) {
				Drawable d = BitmapDrawable.createFromPath(f.getAbsolutePath());
				if (d != null) {
					setImageDrawable(d);
				}
				else if (mPlaceholderResourceId != 0) {
					setImageResource(mPlaceholderResourceId);
				}
			}
			else {
				if (mPlaceholderResourceId != 0) {
					setImageResource(mPlaceholderResourceId);
				}
			}
		}
	}

	@Override
	public void onFileAvailable(final String url, final File file) {
		// Callbacks can arrive for a URL this view no longer shows; those are logged and skipped.
		if (!url.equals(mURL)) {
			Log.d(TAG, "Sent a notification for an image i don't care about: " + url);
		}
		else {
			Drawable d = BitmapDrawable.createFromPath(file.getAbsolutePath());
			if (d != null) {
				setImageDrawable(d);
			}
			else if (mPlaceholderResourceId != 0) {
				setImageResource(mPlaceholderResourceId);
			}
		}
	}

	@Override
	public void onFileFailed(String url, String error, Exception e) {
		// On failure only a log line is written, so whatever image or placeholder was set stays.
		Log.d(TAG, "Failed to download file: " + url);
	}
}
