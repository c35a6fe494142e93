/*
 * Shows network images in ImageViews, serving them from the app cache directory when a file is
 * present and otherwise asking this service to download them in the background. The static
 * DownloadImage tags the view with its URL and starts the service. onStartCommand queues the
 * request in Urls and makes sure a worker thread runs mDownloader. The worker downloads each URL
 * to a cache file and broadcasts its path, and ImageBroadcastReceiver finds the view whose tag
 * equals that URL and sets the decoded bitmap on the UI thread. Urls is shared between the
 * service's calling thread and the worker, so Urls and mDownloaderThread are accessed under the
 * Urls lock.
 */
package com.zenneria.bower.imageservice;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenneria.ZenneriaApplication;
import com.zenneria.bower.R;
import com.zenneria.bower.errorservice.ErrorService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class ImageServiceNoScaling extends Service {
	private static final String EXTRA_URI = "com.zenneria.nsi.uri";
	protected static final String EXTRA_LOCATION = "com.zenneria.imageservice.location";
	public static final String EXTRA_ERROR_MESSAGE = "com.zenneria.imageservice.error";
	/**
	 * Resolved from string resources when the class loads, so ZenneriaApplication.getInstance()
	 * must already return the running application by then.
	 */
	public static String ACTION_REQUEST_NETWORK_IMAGE= ZenneriaApplication.getInstance().getString(R.string.ACTION_IMAGESERVICE_REQUEST);
	public static String ACTION_REQUEST_NETWORK_IMAGE_RECEIVED= ZenneriaApplication.getInstance().getString(R.string.ACTION_IMAGESERVICE_RESPONSE);
	public static String ACTION_REQUEST_NETWORK_IMAGE_ERROR = ZenneriaApplication.getInstance().getString(R.string.ACTION_IMAGESERVICE_ERROR);
	public static final String SERVICE_NAME = ImageServiceNoScaling.class.getName();
	static public final int TAG_URL = 0;


	public static void DownloadImage(Context ctx, final Drawable drawable, ImageView mImage, String uri) {
		// A null, empty or blank uri requests nothing; it only shows the placeholder drawable, and
		// only when both the drawable and the view are given.
		if (uri != null && uri.trim().compareTo("") != 0) {

			if (mImage != null) {
				// The tag is what ImageBroadcastReceiver later matches with findViewWithTag, so a
				// view retagged for another URL stops receiving the older image.
				mImage.setTag(uri);
				// The cache file is named by URL-encoding the uri, as the service's download also
				// does, so a finished download is found here on the next call.
				File cacheFile = new File(ctx.getCacheDir(), URLEncoder.encode(uri));

				if (cacheFile.exists()) {
					Bitmap mBitmap = null;
					if (mBitmap == null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inTempStorage = new byte[16 * 1024];

						mBitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath(), options);
					}
					mImage.setImageBitmap(mBitmap);
					// cached image shown, no download needed
					return;
				} else {
					// With no cached file, the placeholder stays until the broadcast for this uri
					// arrives.
					if (drawable != null)
						mImage.setImageDrawable(drawable);
				}
			}

			// The intent uses ImageService's request action and is limited to this app's package;
			// with a null view the download still runs and only fills the cache.
			Intent mIntent = new Intent(ImageService.ACTION_REQUEST_NETWORK_IMAGE);
			mIntent.putExtra(EXTRA_URI, uri);
			mIntent.setPackage(ctx.getPackageName());
			ctx.startService(mIntent);
		} else if (drawable != null && mImage != null)
			mImage.setImageDrawable(drawable);

	}

	public static void DownloadImage(Context ctx, final Drawable drawable, ImageView mImage_nonScaled, String uri_low, String uri_high) {
		// Both URLs are requested, low first; each call retags the view, so its tag ends as
		// uri_high and only the uri_high broadcast finds it, while a cached low image is shown at
		// once.
		DownloadImage(ctx, drawable, mImage_nonScaled, uri_low);
		DownloadImage(ctx, drawable, mImage_nonScaled, uri_high);
	}

	/**
	 * The current worker, or null once it has found Urls empty; read and written only under the
	 * Urls lock.
	 */
	Thread mDownloaderThread = null;

	/**
	 * Pending request intents, used as a stack: the worker takes from the end, so the most recent
	 * request is downloaded first.
	 */
	ArrayList<Intent> Urls = new ArrayList<Intent>();
	Runnable mDownloader = new Runnable() {

		@Override
		public void run() {
			while (true) {
				Intent next;
				synchronized (Urls) {
					// Exiting and clearing the field happen under the same lock
					// REQUEST_NETWORK_IMAGE takes, so a request added afterwards sees null and
					// starts a new thread.
					if (Urls.isEmpty()) {
						if (mDownloaderThread == Thread.currentThread())
							mDownloaderThread = null;
						return;
					}
					// Taking the last element gives LIFO order: with A, B and C queued in that
					// order, C is fetched first, then B, then A.
					next = Urls.remove(Urls.size() - 1);
				}
				String murl = next.getStringExtra(EXTRA_URI);
				String location;
				try {
					// Any failure here, from a malformed URL to an I/O error, goes to the catch
					// below and becomes an error broadcast with the exception message, and the
					// worker moves on to the next URL.
					location = DownloadImage(murl);
					Intent intent = new Intent(ImageService.ACTION_REQUEST_NETWORK_IMAGE_RECEIVED);
					intent.putExtra(EXTRA_URI, murl);
					intent.putExtra(EXTRA_LOCATION, location);
					getApplicationContext().sendBroadcast(intent);
				} catch (Exception e) {
					Intent intent = new Intent(ACTION_REQUEST_NETWORK_IMAGE_ERROR);
					intent.putExtra(EXTRA_ERROR_MESSAGE, e.getMessage());
					sendBroadcast(intent);
					e.printStackTrace();

				}

			}

		}
	};

	/**
	 * Returns the absolute path of murl's cache file, downloading only when that file does not
	 * exist. The body is read fully into memory before the file is created, so a failed read
	 * leaves no file. For an existing file this sends its own broadcast with the location under a
	 * separate key, and mDownloader then sends its usual one; ImageBroadcastReceiver reads only
	 * EXTRA_LOCATION.
	 */
	private String DownloadImage(String murl) throws IOException {

		String cacheDir = getCacheDir().getAbsolutePath();
		String fileName = URLEncoder.encode(murl, "UTF-8");
		URL url = new URL(murl);
		File file = new File(cacheDir, fileName);

		String location;
		if (!file.exists()) {
			if (true) {
				long startTime = System.currentTimeMillis();

				URLConnection ucon = url.openConnection();
				InputStream is = ucon.getInputStream();
				// The buffer starts at 50 bytes and grows as bytes are appended one at a time.
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				try {
					BufferedInputStream bis = new BufferedInputStream(is);

					int current = 0;
					while ((current = bis.read()) != -1) {
						baf.append((byte) current);
					}
				} finally {
					is.close();
				}

				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(baf.toByteArray());
				} finally {
					fos.close();
				}

				location = file.getAbsolutePath();

			}
		} else {
			location = file.getAbsolutePath();
			Intent intent = new Intent(ImageService.ACTION_REQUEST_NETWORK_IMAGE_RECEIVED);
			intent.putExtra(EXTRA_URI, murl);
			intent.putExtra("com.zenneria.nsi.location", location);
			getApplicationContext().sendBroadcast(intent);
		}

		return location;
	}

	/**
	 * Returns the index of the queued intent with the same URI extra, or -1; two null URIs count
	 * as equal. Callers hold the Urls lock.
	 */
	private int indexOfQueued(String murl) {
		for (int i = 0; i < Urls.size(); i++) {
			String queued = Urls.get(i).getStringExtra(EXTRA_URI);
			if (queued == null ? murl == null : queued.equals(murl))
				return i;
		}
		return -1;
	}

	private void handleCommand(Intent intent) {

		REQUEST_NETWORK_IMAGE(intent);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Under START_STICKY a restart can deliver a null intent; REQUEST_NETWORK_IMAGE then fails
		// reading its extras, logs and returns.
		handleCommand(intent);

		return START_STICKY;
	}


	private void REQUEST_NETWORK_IMAGE(Intent intent) {
		String murl;
		try {
			String action = intent.getExtras().getString(EXTRA_URI);
			murl = action;
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		try {
			synchronized (Urls) {
				// A URL already pending is moved to the end rather than added twice, so it is
				// fetched once, next.
				int queued = indexOfQueued(murl);
				if (queued < 0) {
					Urls.add(intent);

				} else {
					Urls.remove(queued);
					Urls.add(intent);
				}
				// A new worker is started only when none is recorded or the recorded one has
				// ended; otherwise the running worker picks up the new entry.
				if (mDownloaderThread == null) {
					mDownloaderThread = new Thread(mDownloader);
					mDownloaderThread.start();
				} else if (!mDownloaderThread.isAlive()) {
					mDownloaderThread = new Thread(mDownloader);
					mDownloaderThread.start();
				}
			}
		} catch (Exception e) {
			ErrorService.ToastAndLog("Error trying to download a image",this, e);
		}

	}



	/**
	 * Receives finished-download broadcasts for one activity and sets each decoded image on the
	 * view inside mView whose tag equals the broadcast URL. It registers itself in its
	 * constructor, so destroy must be called to unregister it from that activity.
	 */
	public static class ImageBroadcastReceiver extends BroadcastReceiver {
		Activity mActivity;
		ViewGroup mView;

		public ImageBroadcastReceiver(Activity activity, ViewGroup view) {
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(ImageServiceNoScaling.ACTION_REQUEST_NETWORK_IMAGE_RECEIVED);
			activity.registerReceiver(this, mIntentFilter);
			mView = view;
			mActivity = activity;


		}

		public void destroy()
		{
			mActivity.unregisterReceiver(this);
		}
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(ImageService.ACTION_REQUEST_NETWORK_IMAGE_RECEIVED)) {
				final String url = intent.getStringExtra(EXTRA_URI);
				String location = intent.getStringExtra(EXTRA_LOCATION);

				if (location != null && mView != null) {
					// findViewWithTag compares tags with equals, so only a view still tagged with
					// this URL is updated.
					final ImageView imageView = (ImageView) mView.findViewWithTag(url);
					if (imageView != null) {
						final Bitmap bm;
						if (true) {
							BitmapFactory.Options options = new BitmapFactory.Options();
							options.inTempStorage = new byte[16 * 1024];

							// Decoding happens in onReceive and the bitmap is then set from the
							// activity's UI thread; a file that cannot be decoded gives null and
							// leaves the view unchanged.
							bm = BitmapFactory.decodeFile(location, options);
							if (bm != null) {
								{
									try {

										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												imageView.setImageBitmap(bm);
												imageView.setVisibility(View.VISIBLE);
											}
										});

									} catch (Exception e) {
									}
								}

							}

						}
					}
				}
			} else if (intent.getAction().equals(ImageService.ACTION_REQUEST_NETWORK_IMAGE_ERROR)) {
				
			}
			
		}

	}
}
