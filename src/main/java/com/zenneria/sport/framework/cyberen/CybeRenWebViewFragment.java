/*
 * Shows web pages in a WebView with a progress bar and an error view. onCreateView finds the three
 * views, and onActivityCreated then turns on JavaScript, adds Back-key handling and installs a
 * WebViewClient. That client shows the progress bar when a load starts, hides it when the load
 * finishes or fails, and shows the error view on failure until the next page starts. The views
 * must be found before onActivityCreated uses them.
 */
package com.zenneria.sport.framework.cyberen;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.R;

public class CybeRenWebViewFragment extends Fragment {

	public static final String SONIC_NOTIFICATION_CODE = "sonic_notification_code";
	public static final String SONIC_NOTIFICATION_TIME = "sonic_notification_time";
	
	WebView mWebView;
	Handler mHandler = new Handler();
	/**
	 * The last error code reported by onReceivedError; it stays 0 until a load fails.
	 */
	int mPageLoadError = 0;
	View mErrorView;
	ProgressBar mProgressBar;
	
	
	/**
	 * Consumes Back only when the WebView has history to go back to. Otherwise it returns false,
	 * so the host handles Back as usual.
	 */
	private class CybeRenOnClickListener implements View.OnKeyListener {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if(mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				}
			}
			return false;
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mWebView was set in onCreateView, which runs before this callback.
		mWebView.setOnKeyListener(new CybeRenOnClickListener());

		// Also, ensure Javascript support is turned on
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(false);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				mProgressBar.setVisibility(View.VISIBLE);
				// Clears an error left over from an earlier failed load.
				mErrorView.setVisibility(View.GONE);
			}

			public void onPageFinished(WebView view, String url) {
				mProgressBar.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// The code is recorded before the error view is shown.
				mPageLoadError = errorCode;
				mProgressBar.setVisibility(View.GONE);
				// The error view stays shown until the next page starts loading.
				mErrorView.setVisibility(View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loads each clicked link in this same WebView and returns true, so the page is
				// not handed to another app. The progress bar is shown at once.
				mProgressBar.setVisibility(View.VISIBLE);
				mWebView.loadUrl(url);
				return true;
			}
		});
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view fields are only set here, and the listeners in onActivityCreated rely on them.
		DebugUtils.Log.i("Zenneria TabRenderer", "In onCreateView for fragment");
		View v = inflater.inflate(R.layout.messageboards, container, false);

		((ImageView) v.findViewById(R.id.titlebar)).setImageDrawable(null);

		mWebView = (WebView) v.findViewById(R.id.message_board_webview);
		
		mProgressBar = ((ProgressBar) v.findViewById(R.id.messageboards_section_header_progress_bar));
		
		mErrorView = v.findViewById(R.id.message_board_error_view);

		return v;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
}
