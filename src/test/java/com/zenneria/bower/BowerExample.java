package com.zenneria.bower;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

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

import org.apache.http.entity.StringEntity;

/**
 * A caller of bower's jobs (named in the README): pages through NetworkManager's GET and POST and
 * its cache, images through AsyncBitmapDownloader and ImageServiceNoScaling, and HTML as plain
 * text.
 */
public class BowerExample
{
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
