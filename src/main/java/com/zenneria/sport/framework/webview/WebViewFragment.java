/*
 * Hosts a WebView that loads a configured page picked by the fragment's "type" argument, shows the
 * matching title image and logs an analytics event for that page. A WebViewClient shows the
 * progress bar while pages load, shows the error view when a load fails, and decides for each
 * tapped link whether it opens in an external browser or in the same WebView, based on which page
 * the fragment started on. The back key walks the WebView history before the activity sees it.
 * Before Jelly Bean a touch listener also moves focus to the WebView.
 */
package com.zenneria.sport.framework.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.sport.framework.R;
import com.flurry.android.FlurryAgent;

public class WebViewFragment extends Fragment {

	/**
	 * Made visible by onPageStarted and by tapped links, and hidden by onPageFinished and
	 * onReceivedError.
	 */
	ProgressBar mProgressBar;
	WebView mWebView;
	View mErrorView;
	Handler mHandler = new Handler();
		
	/**
	 * Holds the error code from the latest onReceivedError; it starts at 0.
	 */
	int mPageLoadError = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.webview, container, false);
		mProgressBar = (ProgressBar)v.findViewById(R.id.webview_section_header_progress_bar);
		mErrorView = v.findViewById(R.id.webview_error_view);
		mWebView = (WebView)v.findViewById(R.id.webview);

		mWebView.setOnKeyListener(new WebViewOnClickListener());
		// JavaScript and DOM storage are turned on for the configured pages.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);
		
		// With no arguments, type stays empty and matches none of the branches below, so nothing
		// is loaded and configuredUrl stays empty.
		String type = "";
		final Bundle bundle = getArguments();
		if (bundle != null) {
			type = bundle.getString("type");
		}
		
		String configuredUrl = "";
		// Each branch reads its URL from ConfigManager by config key and string resource, loads
		// it, sets its title image and logs its own analytics event; the known types are "boards",
		// "social" and "webview1" to "webview4".
		if(type.equals("boards")) {
			configuredUrl = ConfigManager.getInstance().GetValue("teamboard_url", R.string.teamboard_url);
			mWebView.loadUrl(configuredUrl);
			ImageView titlebar = (ImageView)v.findViewById(R.id.titlebar);
			titlebar.setImageResource(R.drawable.titlebar_boards);
			FlurryAgent.onEvent(this.getString(R.string.flurry_boards_screen_opened));
		} else if(type.equals("social")) {
			configuredUrl = ConfigManager.getInstance().GetValue("social_url", R.string.social_url);
			mWebView.loadUrl(configuredUrl);
			ImageView titlebar = (ImageView)v.findViewById(R.id.titlebar);
			titlebar.setImageResource(R.drawable.titlebar_social);
			FlurryAgent.onEvent(this.getString(R.string.flurry_social_screen_opened));
		} else if(type.equals("webview1")) {
			configuredUrl = ConfigManager.getInstance().GetValue("webview1_url", R.string.webview1_url);
			mWebView.loadUrl(configuredUrl);
			ImageView titlebar = (ImageView)v.findViewById(R.id.titlebar);
			titlebar.setImageResource(R.drawable.titlebar_webview1);
			FlurryAgent.onEvent(this.getString(R.string.flurry_firstwebview_screen_opened));			
		} else if(type.equals("webview2")) {
			configuredUrl = ConfigManager.getInstance().GetValue("webview2_url", R.string.webview2_url);
			mWebView.loadUrl(configuredUrl);
			ImageView titlebar = (ImageView)v.findViewById(R.id.titlebar);
			titlebar.setImageResource(R.drawable.titlebar_webview2);
			FlurryAgent.onEvent(this.getString(R.string.flurry_secondwebview_screen_opened));			
		} else if(type.equals("webview3")) {
			configuredUrl = ConfigManager.getInstance().GetValue("webview3_url", R.string.webview3_url);
			mWebView.loadUrl(configuredUrl);
			ImageView titlebar = (ImageView)v.findViewById(R.id.titlebar);
			titlebar.setImageResource(R.drawable.titlebar_webview3);
			FlurryAgent.onEvent(this.getString(R.string.flurry_thirdwebview_screen_opened));			
		} else if(type.equals("webview4")) {
			configuredUrl = ConfigManager.getInstance().GetValue("webview4_url", R.string.webview4_url);
			mWebView.loadUrl(configuredUrl);
			ImageView titlebar = (ImageView)v.findViewById(R.id.titlebar);
			titlebar.setImageResource(R.drawable.titlebar_webview4);
			FlurryAgent.onEvent(this.getString(R.string.flurry_forthwebview_screen_opened));			
		}

		// This has to be final so that it can be accessed in the shouldOverrideUrlLoading anonymous inner class.
		final String configuredBaseUrl = configuredUrl;
			
		mWebView.setWebViewClient(new WebViewClient() {
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// A new page load hides any error view left from an earlier failure.
				mProgressBar.setVisibility(View.VISIBLE);
				mErrorView.setVisibility(View.GONE);
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
			}
		
			@Override
			public void onReceivedError(WebView view, int errorCode, String description,
					String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// On an error the progress bar is hidden and the error view is shown over the
				// page until the next page starts loading.
				mPageLoadError = errorCode;
				mProgressBar.setVisibility(View.GONE);
				mErrorView.setVisibility(View.VISIBLE);
			}
			
			// Always returns true, so the WebView never follows a link itself: each link is either
			// handed to an ACTION_VIEW intent or loaded explicitly with loadUrl below.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				mProgressBar.setVisibility(View.VISIBLE);
				// Example for the channel start page: a link on another host that is not a Twitter
				// or Facebook share URL opens in the external browser, while a link on the same
				// host loads in place.
				if (configuredBaseUrl.startsWith("http://user.deqq.com/mobile/?channel=") && 
						!url.contains("user.deqq.com") && 
						!url.startsWith("https://twitter.com/") &&
						!url.startsWith("https://www.facebook.com/" )) {
					{
						// Launch independent browser if this link doesn't exist in the deqq.com domain and also is 
						// not a twitter or facebook share url (must be an outside link).
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						WebViewFragment.this.startActivity(intent);
					}
				} else if (configuredBaseUrl.startsWith("http://vhmengine.com/widgets/view?eventId=") && 
					!url.startsWith("http://vhmengine.com/widgets/view?eventId=")) {
					{
						// Launch independent browser if this link leaves the widget page we started on.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						WebViewFragment.this.startActivity(intent);
					}
				} else {
					// Links from any other configured page stay in this WebView.
					mWebView.loadUrl(url);
				}
				return true;
			}
		});
		
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// Ensure the WebView has focus when it is touched.
			mWebView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Both the down and the up event request focus, so focus is gained even if the
					// first event did not get it.
					switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
	    				if (!v.hasFocus()) {
	    					v.requestFocus();
	    				}
						break;
					case MotionEvent.ACTION_UP:
	    				if (!v.hasFocus()) {
	    					v.requestFocus();
	    				}
						break;
					}
					
					// Returning false lets the WebView still receive the touch for scrolling and
					// clicks.
					return false;
				}
				
			});
		}

		return v;
	}

	/**
	 * Consumes the back key only while the WebView has history. Example: after following two
	 * links, the first back press shows the previous page, and once no history is left the key is
	 * not consumed and the activity handles it.
	 */
	private class WebViewOnClickListener implements View.OnKeyListener {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean handled = false;
			// Only the key-down event is checked, so the matching key-up passes through unhandled.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN && mWebView.canGoBack()) {
				mWebView.goBack();
				handled = true;
			}
			return handled;
		}
	}
	
}
