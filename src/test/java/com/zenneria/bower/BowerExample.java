package com.zenneria.bower;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenneria.StandInServerRule;
import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.bower.imageservice.ImageServiceNoScaling;
import com.zenneria.bower.networking.IEVENT;
import com.zenneria.bower.networking.INetworkCallback;
import com.zenneria.bower.networking.NetworkManager;
import com.zenneria.bower.networking.request.GetRequest;
import com.zenneria.bower.networking.request.PostRequest;
import com.zenneria.bower.networking.request.Request;
import com.zenneria.bower.networking.utils.AsyncBitmapDownloader;
import com.zenneria.bower.utils.StringUtility;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.http.entity.StringEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A caller of bower's jobs (named in the README): pages through NetworkManager's GET and POST and
 * its cache, images through AsyncBitmapDownloader and ImageServiceNoScaling, and HTML as plain
 * text. main runs them once under Robolectric against the stand-in server and prints what each gave.
 */
@RunWith(RobolectricTestRunner.class)
public class BowerExample
{
	public static void main(String[] args) throws Exception
	{
		StandInServerRule.runAndExit(BowerExample.class);
	}

	@Test
	public void run() throws Exception
	{
		Answers callback = new Answers();
		get("http://localhost:8765/libraries/modified", callback);
		System.out.println("get: " + callback.next());
		get("http://localhost:8765/libraries/modified", callback);
		System.out.println("get again: " + callback.next());
		post("http://localhost:8765/libraries/echo", "Great game", callback);
		System.out.println("post: " + callback.next());

		Activity caller = Robolectric.setupActivity(Activity.class);
		ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
		photo(caller, "http://localhost:8765/libraries/photo.png", bitmaps::add);
		waitUntil(() -> bitmaps.size() == 1);
		System.out.println("photo: a bitmap " + bitmaps.get(0).getWidth() + "x" + bitmaps.get(0).getHeight());

		FrameLayout root = new FrameLayout(caller);
		ImageView view = new ImageView(caller);
		root.addView(view);
		caller.setContentView(root);
		showUnscaled(caller, root, view, new ColorDrawable(0xFF888888), "http://localhost:8765/libraries/photo.png");
		Robolectric.buildService(ImageService.class, shadowOf(caller.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		waitUntil(() -> view.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
		System.out.println("showUnscaled: the view shows a bitmap " + shown.getWidth() + "x" + shown.getHeight());

		System.out.println("plainText: " + plainText("<b>Tom</b> &amp; <i>Jerry</i> win 2-1"));
	}

	/** A callback that keeps each answer as a line: "succeeded PAGE 200 <body>", "failed PAGE 404", ... */
	public static class Answers extends LinkedBlockingQueue<String> implements INetworkCallback
	{
		public void succeeded(IEVENT event, int statusCode, byte[] feedData)
		{
			add("succeeded " + event + " " + statusCode + " " + new String(feedData, StandardCharsets.UTF_8));
		}

		public void failedWithCachedData(IEVENT event, int statusCode, byte[] cachedData)
		{
			add("failedWithCachedData " + event + " " + statusCode);
		}

		public void failed(IEVENT event, int statusCode, byte[] failedData)
		{
			add("failed " + event + " " + statusCode);
		}

		/** The next answer, waiting up to 10 s for it. */
		public String next() throws InterruptedException
		{
			String answer = poll(10, TimeUnit.SECONDS);
			return answer == null ? "no answer" : answer;
		}
	}

	/** The caller's own events, handed back to its callback with each answer. */
	public enum Event implements IEVENT
	{
		PAGE, COMMENT
	}

	/** Fetches url; a page fetched before that the server reports unchanged (304) comes from the cache. */
	public static void get(String url, INetworkCallback callback)
	{
		NetworkManager.getInstance().addRequest(new GetRequest(Event.PAGE, url, callback));
	}

	/** Posts text to url ahead of the waiting fetches. */
	public static void post(String url, String text, INetworkCallback callback) throws UnsupportedEncodingException
	{
		PostRequest request = new PostRequest(Event.COMMENT, url, callback, new StringEntity(text, "UTF-8"));
		request.set_priority(Request.PRIORITY.HIGH_PRIORITY);
		NetworkManager.getInstance().addRequest(request);
	}

	/** Downloads an image, kept in the image cache database for the next time. */
	public static void photo(Context context, String url, AsyncBitmapDownloader.BitmapCallbackInterface callback)
	{
		AsyncBitmapDownloader.getImage(context, url, callback, true);
	}

	/** Shows the image at url unscaled in view, a view under root, with placeholder until it arrives. */
	public static ImageServiceNoScaling.ImageBroadcastReceiver showUnscaled(Activity caller, ViewGroup root, ImageView view, Drawable placeholder, String url)
	{
		ImageServiceNoScaling.ImageBroadcastReceiver receiver = new ImageServiceNoScaling.ImageBroadcastReceiver(caller, root);
		ImageServiceNoScaling.DownloadImage(caller, placeholder, view, url);
		return receiver;
	}

	/** The text of an HTML fragment, without its markup. */
	public static String plainText(String html)
	{
		return StringUtility.removeHTML(html);
	}
}
