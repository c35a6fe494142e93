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
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenneria.ZenneriaApplication;
import com.zenneria.bower.R;
import com.zenneria.bower.errorservice.ErrorService;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.EmptyStackException;
import java.util.Stack;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Started with ACTION_REQUEST_NETWORK_IMAGE and EXTRA_URI. Each image is saved in the cache dir
 * under its URL-encoded uri, and ACTION_REQUEST_NETWORK_IMAGE_RECEIVED is broadcast with EXTRA_URI
 * and EXTRA_LOCATION.
 */
public class ImageService extends Service
{

	protected static final String EXTRA_LOCATION = "com.zenneria.imageservice.location";
	/**
	 * These are read from resources at class load, so ZenneriaApplication must already be created.
	 */
	public static String ACTION_REQUEST_NETWORK_IMAGE = ZenneriaApplication.getInstance().getString(R.string.ACTION_IMAGESERVICE_REQUEST);
	public static String ACTION_REQUEST_NETWORK_IMAGE_RECEIVED = ZenneriaApplication.getInstance().getString(R.string.ACTION_IMAGESERVICE_RESPONSE);
	public static String ACTION_REQUEST_NETWORK_IMAGE_ERROR = ZenneriaApplication.getInstance().getString(R.string.ACTION_IMAGESERVICE_ERROR);
	public static final int TAG_URL = 0;
	public static final String EXTRA_URI = "com.zenneria.nsi.uri";
	public static final String EXTRA_ERROR_MESSAGE = "com.zenneria.imageservice.error";
	
	public static final String SERVICE_NAME = ImageService.class.getName();

	/**
	 * Shared by all downloader threads and only touched inside synchronized(Urls). It is last in,
	 * first out, so the newest request downloads first.
	 */
	private static Stack<Intent> Urls = new Stack<Intent>();
	/**
	 * At most two downloads run at once.
	 */
	private static Thread[] mDownloaderThreads = new Thread[2];

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
	
	
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		handleCommand(intent);
		return Service.START_STICKY;
	}

	
	private void handleCommand(Intent intent)
	{
		String murl ;
		try{
			murl = intent.getExtras().getString(EXTRA_URI);
		}
		catch (Exception e)
		{
			//can't get uri, drop the intent on the floor
			e.printStackTrace();
			return;
		}
		try
		{
			synchronized(Urls)
			{
				if (indexOfUri(murl) < 0)
				{
					Urls.push(intent);
				}
				else
				{
					//remove it and push to the top of the stack
					Urls.remove(indexOfUri(murl));
					Urls.push(intent);
				}
			}
	
	
			// Fills the first empty or finished slot. If both threads are alive, none is started,
			// and the running loops will pop the new request.
			synchronized(Urls)
			{
				for (int i = 0; i < mDownloaderThreads.length; i++)
				{
					if (mDownloaderThreads[i] == null || !mDownloaderThreads[i].isAlive())
					{
						mDownloaderThreads[i] = new Thread(mDownloader);
						mDownloaderThreads[i].start();
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			ErrorService.ToastAndLog("Error trying to download an image", this, e);
		}
	}

	private static int indexOfUri(String murl)
	{
		for (int i = 0; i < Urls.size(); i++)
		{
			String queued = Urls.get(i).getStringExtra(EXTRA_URI);
			if (murl == null ? queued == null : murl.equals(queued))
			{
				return i;
			}
		}
		return -1;
	}

	private Runnable mDownloader = new Runnable()
	{

		@Override
		public void run()
		{
			try
			{
				// Runs until pop on an empty stack throws EmptyStackException, which ends this
				// thread.
				for (;;)
				{
					Intent request;
					synchronized(Urls)
					{
						if (Urls.isEmpty())
						{
							// Frees this slot before the pop below ends the thread.
							for (int i = 0; i < mDownloaderThreads.length; i++)
							{
								if (mDownloaderThreads[i] == Thread.currentThread())
								{
									mDownloaderThreads[i] = null;
								}
							}
						}
						request = Urls.pop();
					}
					String murl = request.getStringExtra(EXTRA_URI);
					
					// location is null on failure; the broadcast still goes out, and
					// ImageBroadcastReceiver skips a null location.
					String location = DownloadImage(murl);

					Intent intent = new Intent(ACTION_REQUEST_NETWORK_IMAGE_RECEIVED);
					intent.putExtra(EXTRA_URI, murl);
					intent.putExtra(EXTRA_LOCATION, location);
					getApplicationContext().sendBroadcast(intent);
				}
			}
			catch (EmptyStackException e)
			{
				// The service stops once no downloader thread is left.
				synchronized(Urls)
				{
					boolean busy = false;
					for (Thread t : mDownloaderThreads)
					{
						if (t != null && t.isAlive())
						{
							busy = true;
						}
					}
					if (!busy)
					{
						stopSelf();
					}
				}
			}
		}
	};
	
	
	/**
	 * The scale type rides on the view's tag, and is applied once the real image is set.
	 */
	public static void DownloadImageScaleType(Context ctx, Drawable d, ImageView image, String uri, ImageView.ScaleType type)
	{
		if ( image != null )
		{
			image.setTag(R.id.image_service_scale_type, type);
		}
		DownloadImage(ctx, d, image, uri);
	}

	
	/**
	 * The view's tag holds the uri it is waiting for, and a result is applied only while the tag
	 * still equals that uri. A cached file is decoded on the calling thread. Otherwise the
	 * placeholder is shown and the service is started.
	 */
	public static void DownloadImage(Context ctx, Drawable d, ImageView image, String uri)
	{
		if ( image != null )
		{

			//Grab this before we call with it -- because setting image tags results in asking for the tag after its set to null. 
			//  instead of solving this by clearing the tag we can grab the object locally and use it
			ImageView.ScaleType scaleType = (ImageView.ScaleType)image.getTag(R.id.image_service_scale_type);
			
			if (uri == null || uri.length() == 0)
			{
				if (d != null)
				{
					if (scaleType != null)
					{
						image.setScaleType(ImageView.ScaleType.CENTER);
					}
					image.setImageDrawable(d);
				}
				
				image.setTag(null);
				image.setTag(R.id.image_service_scale_type, null);
				return;
			}
			
			image.setTag(uri);
			
			// Must produce the same name as DownloadImage(String); the platform default charset on
			// Android is UTF-8.
			String filename = URLEncoder.encode(uri);
			File file = new File(ctx.getCacheDir(), filename);
			
			if (file.exists())
			{
				Bitmap bm = bitmapCache.get(file.getAbsolutePath());
				if (bm == null)
				{
					//if there is nothing in the cache to return, then decode the file and add the result to the cache
					bm = DecodeBitmap(file.getAbsolutePath(), image);
					if (bm != null)
					{
						bitmapCache.put(file.getAbsolutePath(), bm);
					}
				}
				//only set this view if the uri is the same as what this view is still tagged as
				if (image.getTag() != null && ((String)image.getTag()).equals(uri))
				{

					if (scaleType != null)
					{
						image.setScaleType(scaleType);
					}
					image.setImageBitmap(bm);
					// Clearing the tag keeps ImageBroadcastReceiver from matching this view again.
					image.setTag(null);
					image.setTag(R.id.image_service_scale_type, null);
				}
				
			}
			else
			{
				if (d != null)
				{
					if (scaleType != null)
					{
						image.setScaleType(ImageView.ScaleType.CENTER);
					}
					image.setImageDrawable(d);
				}
				
				Intent intent = new Intent(ACTION_REQUEST_NETWORK_IMAGE);
				intent.putExtra(EXTRA_URI, uri);
				intent.setPackage(ctx.getPackageName());
				ctx.startService(intent);
			}
		}
	}

	/**
	 * The second call retags the view with uri_high, so a low-resolution download that finishes
	 * later no longer matches the view. A cached low image stays shown until the high one arrives.
	 */
	public static void DownloadImage(Context ctx, Drawable d, ImageView image, String uri_low, String uri_high)
	{
		DownloadImage(ctx, d, image, uri_low);
		DownloadImage(ctx, d, image, uri_high);
	}

	/**
	 * Downloads murl into the cache directory unless it is already there and returns the
	 * path of the cached file, or null on failure.
	 */
	private String DownloadImage(String murl)
	{
		String location = null;
		try
		{
			String filename = URLEncoder.encode(murl, "UTF-8");
			// Spaces are escaped only for the connection; the file name comes from the unmodified
			// murl.
			String fixedurl = murl.replace(" ", "%20");
			URL url = new URL(fixedurl);

			File file = new File(this.getCacheDir(), filename);

			if (!file.exists())
			{
				/* Open a connection to that URL. */
				URLConnection ucon = url.openConnection();

				/*
				 * Define InputStreams to read from the URLConnection.
				 */
				InputStream is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);

				/*
				 * Read bytes to the Buffer until there is nothing more to read
				 * (-1).
				 */
				ByteArrayBuffer baf = new ByteArrayBuffer(50);
				int current = 0;
				// The whole image is read into memory before the file is created, so a failed read
				// leaves no cache file behind.
				try
				{
					while ((current = bis.read()) != -1)
					{
						baf.append((byte) current);
					}
				}
				finally
				{
					bis.close();
				}

				/* Write the bytes read to the cache file. */
				FileOutputStream fos = new FileOutputStream(file);
				try
				{
					fos.write(baf.toByteArray());
				}
				finally
				{
					fos.close();
				}
				location = file.getAbsolutePath();

			}
			else
			{
				location = file.getAbsolutePath();
	
				Intent intent = new Intent(ACTION_REQUEST_NETWORK_IMAGE_RECEIVED);
				intent.putExtra(EXTRA_URI, murl);
				intent.putExtra("com.zenneria.nsi.location", location);
				getApplicationContext().sendBroadcast(intent);
			}
			
		}
		catch (Exception e)
		{
			Intent errorIntent = new Intent(ACTION_REQUEST_NETWORK_IMAGE_ERROR);
			errorIntent.putExtra(EXTRA_ERROR_MESSAGE, e.getMessage());
			sendBroadcast(errorIntent);
			e.printStackTrace();
		}
		return location;
	}

	
	// decoded bitmaps, keyed by the path of their cache file
	private static LruCache<String, Bitmap> bitmapCache = new LruCache<String, Bitmap>(4 * 1024 * 1024) // 4MiB
	{
		@Override
		protected int sizeOf(String key, Bitmap value)
		{
			// Size in bytes, to match the byte limit. For example, a 480x800 ARGB_8888 bitmap is
			// 1920 × 800 = 1,536,000 bytes, so two fit in 4 MiB (4,194,304 bytes).
			return value.getRowBytes() * value.getHeight();
		}
	};
	
	
	/*
	 * Shows the cached bitmap for uri in the image view. If it is not in memory the
	 * cached file is decoded in the background; if that gives no bitmap the image
	 * is requested from the network.
	 */
	public static void DownloadImageAsync(final Context ctx, Drawable drawable, final ImageView image, final String uri, final ImageView.ScaleType scaleType)
	{
		// A size of 0x0 makes DecodeBitmap use the view's current size.
		DownloadImageAsync(ctx, drawable, image, 0, 0, uri, scaleType);
	}
	
	public static void DownloadImageAsync(final Context ctx, Drawable drawable, final ImageView image, final int viewWidth, final int viewHeight, final String uri, final ImageView.ScaleType scaleType)
	{
		if ( image != null )
		{
			if (uri == null || uri.length() == 0)
			{
				if (drawable != null)
				{
					if (scaleType != null)
					{
						image.setScaleType(ImageView.ScaleType.CENTER);
					}
					image.setImageDrawable(drawable);
				}
				
				image.setTag(null);
				image.setTag(R.id.image_service_scale_type, null);
				return;
			}
			
			image.setTag(uri);
			// Stored so ImageBroadcastReceiver can apply it if the image has to come from the
			// network.
			image.setTag( R.id.image_service_scale_type, scaleType);
			
			String filename = URLEncoder.encode(uri);
			File file = new File(ctx.getCacheDir(), filename);
	
			Bitmap bitmap = bitmapCache.get(file.getAbsolutePath());
			if (bitmap != null)
			{
				if (scaleType != null)
				{
					image.setScaleType(scaleType);
				}
				image.setImageBitmap(bitmap);
				image.setTag(null);
				image.setTag(R.id.image_service_scale_type, null);
			}
			else
			{

				if (drawable != null)
				{
					if (scaleType != null)
					{
						image.setScaleType(ImageView.ScaleType.CENTER);
					}
					image.setImageDrawable(drawable);
				}

				// Decodes off the UI thread; onPostExecute runs back on the UI thread.
				new AsyncTask<String, Void, Bitmap>()
				{
					@Override
					protected Bitmap doInBackground(String... params)
					{
						
						String filePath = params[0];
						Bitmap bitmap = DecodeBitmap(filePath, image, viewWidth, viewHeight);
						if (bitmap != null)
						{
							bitmapCache.put(filePath, bitmap);
						}
						return bitmap;
					}
					
	
					@Override
					protected void onPostExecute(Bitmap bitmap)
					{
						if (bitmap != null)
						{

							//reget tag to ensure we have the most recent one. 
							if (image.getTag() != null && ((String)image.getTag()).equals(uri))
							{

								if (scaleType != null)
								{
									image.setScaleType(scaleType);
								}
								image.setImageBitmap(bitmap);
								image.setTag(null);
								image.setTag(R.id.image_service_scale_type, null);
							}
						}
						else
						{
							
							//no bitmap could be decoded, so ask for the image again
							Intent mIntent = new Intent(ACTION_REQUEST_NETWORK_IMAGE);
							mIntent.putExtra(EXTRA_URI, uri);
							mIntent.setPackage(ctx.getPackageName());
							ctx.startService(mIntent);
						}
						
					}
					
				}.execute(file.getAbsolutePath());
			}
		}
	}

	/**
	 * Registers itself for RECEIVED on construction; call destroy to unregister it from the
	 * activity.
	 */
	public static class ImageBroadcastReceiver extends BroadcastReceiver
	{

		ViewGroup	mView;
		Activity	mActivity;

		public ImageBroadcastReceiver(Activity activity, ViewGroup view)
		{
			IntentFilter mIntentFilter = new IntentFilter();
			mIntentFilter.addAction(ACTION_REQUEST_NETWORK_IMAGE_RECEIVED);
			activity.registerReceiver(this, mIntentFilter);
			mView = view;
			mActivity = activity;
		}

		public void destroy()
		{
			mActivity.unregisterReceiver(this);
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (intent.getAction().equals(ACTION_REQUEST_NETWORK_IMAGE_RECEIVED))
			{


				String url = intent.getStringExtra(EXTRA_URI);
				String location = intent.getStringExtra(EXTRA_LOCATION);

				if ( mView != null && location != null)
				{

					ImageView v = (ImageView)mView.findViewWithTag(url);
					// Decoded once at the first matching view's size, then shared with every view
					// tagged with url.
					Bitmap bm = DecodeBitmap(location, v);
					if (bm != null)
					{
						bitmapCache.put(location, bm);
					}
					 
					while (v != null)
					{
						if (bm != null)
						{
							ImageView.ScaleType scaleType = (ImageView.ScaleType)v.getTag(R.id.image_service_scale_type);
							if (scaleType != null)
							{
								v.setScaleType(scaleType);
							}
							v.setImageBitmap(bm);
						}
						// Clearing the tag is what ends the loop, since otherwise findViewWithTag
						// would return the same view again. This holds even when bm is null.
						v.setTag(null);
						v.setTag(R.id.image_service_scale_type, null);
						//find again if there is another view with the same tag
						v = (ImageView)mView.findViewWithTag(url);
					}
				}
			}
			else if (intent.getAction().equals(ACTION_REQUEST_NETWORK_IMAGE_ERROR)){
				// errors are ignored
			}
		}
	}

	private static Bitmap DecodeBitmap(String filePath, ImageView imageView)
	{
		return DecodeBitmap(filePath, imageView, 0, 0);
	}
	
	/**
	 * A width and height of 0 mean the view's size is used. If that size is still 0, for example
	 * before layout, the image decodes at full size.
	 */
	private static Bitmap DecodeBitmap(String filePath, ImageView imageView, int viewWidth, int viewHeight)
	{
		Bitmap bitmap = null;

		
		if (filePath != null && !filePath.equals("") && filePath.length() != 0) {
			int width =viewWidth;
			int height = viewHeight;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inTempStorage = new byte[16 * 1024];

			if (imageView != null && width == 0 && height == 0)
			{
				width = imageView.getWidth();
				height = imageView.getHeight();
			}
			
			if (width > 0 && height > 0)
			{
				options.inJustDecodeBounds = true;
				// Only fills outWidth and outHeight; no bitmap is allocated.
				BitmapFactory.decodeFile(filePath, options);
				options.inJustDecodeBounds = false;
	
				//Figure out the best sample size.  Conversions from integer to float are key here.
				int scaleW = Math.round(((float)options.outWidth / (float) width));
				int scaleH = Math.round((float)options.outHeight / (float)height);
				if ( scaleW <= 1 && scaleH <= 1 )
				{
					options.inSampleSize = 1; //no need for scaling, image is smaller than view
				}
				else if (width > height)
				{
					options.inSampleSize = scaleH;	//view is wider
				}
				else
				{
					options.inSampleSize = scaleW; 	//view is taller
				}
			}
			
			// Returns null if the file is missing or cannot be decoded; the async path then
			// requests a download.
			bitmap = BitmapFactory.decodeFile(filePath, options);
			
		}
	
		return bitmap;
	}
	
	public static void clearImageCache(Context context)
	{
		bitmapCache.evictAll();
		File directory = context.getCacheDir();
		
		try
		{
			// Only plain files directly in the cache dir are removed. A null list throws here and
			// is caught below.
			File[] files = directory.listFiles();
			for (File file : files)
			{
				if (!file.isDirectory())
				{
					file.delete();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
