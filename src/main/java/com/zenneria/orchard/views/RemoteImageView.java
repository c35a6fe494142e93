/*
 * Shows a local placeholder image, optionally animated, while AsyncBitmapDownloader fetches a
 * remote bitmap. When the callback gets a non-null bitmap, it clears the animation and swaps in
 * that bitmap with its own scale type. The caching flag is read only when a request starts, so it
 * must be set before setImages.
 */
package com.zenneria.orchard.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.zenneria.bower.networking.utils.AsyncBitmapDownloader;

/**
 * Handles downloading an image as required and handling the bitmap
 */
public class RemoteImageView extends ImageView {
	private boolean mCacheImages = true;
	private Object mClientObject;
	private ImageView.ScaleType mRemoteImageScaleType;

	/**
	 * One instance per view, and the same object is passed both to getImage and to cancelDownload.
	 */
	private AsyncBitmapDownloader.BitmapCallbackInterface mDownloadCompleteCallback = new AsyncBitmapDownloader.BitmapCallbackInterface() {

		@Override
		public void fileDownloaded(Bitmap bitmap) {
			// A null bitmap leaves the placeholder and any running animation in place.
			if (bitmap != null) {
				RemoteImageView.this.setAnimation(null);
				RemoteImageView.this.setScaleType(mRemoteImageScaleType);
				RemoteImageView.this.setImageBitmap(bitmap);
			}
		}
	};

	public RemoteImageView(Context context) {
		super(context);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void cancelDownload() {
		AsyncBitmapDownloader.cancelDownload(mDownloadCompleteCallback);
	}

	public void enableImageCaching(boolean enabled) {
		mCacheImages = enabled;
	}

	public Object getData() {
		return mClientObject;
	}

	public void setData(Object data) {
		mClientObject = data;
	}

	public void setImages(int initialImageResourceId, ScaleType initialImageScaleType, Animation initialAnim, String remoteImageLocation, ScaleType remoteImageScaleType) {
		// Stored before the request starts, because the callback reads this field when it runs.
		mRemoteImageScaleType = remoteImageScaleType;

		// With a null location no download starts, and the placeholder stays shown.
		if (remoteImageLocation != null) {
			AsyncBitmapDownloader.getImage(getContext(), remoteImageLocation, mDownloadCompleteCallback, mCacheImages);
		}

		setScaleType(initialImageScaleType);
		setImageResource(initialImageResourceId);

		if (initialAnim != null) {
			startAnimation(initialAnim);
		}

	}

	public void setImages(int initialImageResourceId, ScaleType initialImageScaleType, String remoteImageLocation, ScaleType remoteImageScaleType) {
		setImages(initialImageResourceId, initialImageScaleType, null, remoteImageLocation, remoteImageScaleType);
	}

}
