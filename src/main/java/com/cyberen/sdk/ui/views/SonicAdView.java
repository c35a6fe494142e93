/*
 * A FrameLayout that hosts one MRAID ad at a time, either inline or as an interstitial shown in a
 * separate ad activity. While attached to a window it listens for an activations broadcast
 * carrying content ids. It picks the first MRAID content not shown within the last three hours,
 * then either starts the ad activity, loads the ad here, or raises a notification when the app is
 * in the background. loadContent chooses between a cached zip, whose extracted index.html is
 * loaded, and a direct URL; createMraidView wires listeners that push closed, loaded and failed
 * events. A static map of content id to last shown time is shared by all instances.
 */
package com.cyberen.sdk.ui.views;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.internal.SonicInternal;
import com.cyberen.sdk.core.internal.util.FileUtility;
import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.core.objects.SonicEvent;
import com.cyberen.sdk.ui.SonicUI;
import com.cyberen.sdk.ui.activities.SonicAdActivity;
import com.cyberen.sdk.ui.ads.MraidView;
import com.cyberen.sdk.ui.ads.SonicMraidCommandRegistry;
import com.cyberen.sdk.ui.internal.SonicUIInternal;
import com.cyberen.sdk.ui.internal.cache.CacheCallback;
import com.cyberen.sdk.ui.internal.cache.SonicCache;

import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SonicAdView extends FrameLayout {
	private static final String TAG = SonicAdView.class.getSimpleName();

	/**
	 * 60,000 ms × 60 × 3 = 10,800,000 ms between showings of the same content.
	 */
	private static final long CONTENT_RESHOW_TIME = (TimeUnit.SECONDS.toMillis(60) * 60 * 3); // 3 hours

	private final MraidView.NativeCloseButtonStyle mButtonStyle;
	private final MraidView.ExpansionStyle mExpansionStyle;
	/**
	 * Shared across every SonicAdView; holds the time each content id was last shown in this
	 * process, and is emptied by clear().
	 */
	private static Hashtable<Long, Long> gSeenContent = new Hashtable<Long, Long>();
	private boolean mInterstitial;
	private MraidView mAdView;
	private final Context mContext;
	private final int mOriginalHeight, mOriginalWidth;
	private SonicContent mContent;

	/**
	 * Only this constructor sets a transparent background; the others keep whatever the attributes
	 * give.
	 */
	public SonicAdView(final Context context) {
		this(context, null);
		setBackgroundColor(Color.TRANSPARENT);
	}

	public SonicAdView(final Context context, final AttributeSet attrs)
	{
		this(context, MraidView.ExpansionStyle.ENABLED, MraidView.NativeCloseButtonStyle.AD_CONTROLLED, attrs);
	}

	public SonicAdView(final Context context,
					   final MraidView.ExpansionStyle expStyle,
					   final MraidView.NativeCloseButtonStyle buttonStyle,
					   final AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mExpansionStyle = expStyle;
		mButtonStyle = buttonStyle;

		// Read in the constructor, before any layout pass, so these are normally 0; onClose
		// restores the minimum size to them.
		mOriginalWidth = getWidth();
		mOriginalHeight = getHeight();

		SonicMraidCommandRegistry.setupCustomCommands();
	}

	private void createMraidView(final Context context, final String url, final String activationUuid) {
		// Drops any earlier child so the layout holds a single MraidView; the placement type is
		// fixed from isInterstitial() at this moment.
		removeAllViews();
		mAdView = new MraidView(context, mExpansionStyle, mButtonStyle,
				isInterstitial() ? MraidView.PlacementType.INTERSTITIAL : MraidView.PlacementType.INLINE, null);
		mAdView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAdView);
		mAdView.setOnCloseListener(new MraidView.OnCloseListener() {
			@Override
			public void onClose(MraidView mraidView, MraidView.ViewState newViewState) {
				if (isInterstitial())
					setVisibility(View.GONE);

				// Detach, clear and destroy before nulling mAdView; a null mAdView is what lets
				// loadContent accept the next ad.
				removeView(mAdView);
				mAdView.removeAllViews();
				mAdView.destroy();
				invalidate();
				mAdView = null;

				// If the ad is shown in a SonicAdActivity, close that too
				final Activity a = SonicUIInternal.getInternal().getActivity();
				if (null != a && a instanceof SonicAdActivity) {
					a.finish();
				}
				
				// Return size to what it was before
				setMinimumHeight(mOriginalHeight);
				setMinimumWidth(mOriginalWidth);

				final SonicInternal internal = SonicInternal.getInternal();
				// Latitude and longitude are null when no location is known; the last argument
				// records whether an activity is currently tracked.
				internal.pushEvent(SonicEvent.createAdClosed(
						internal.getApplicationGuid(),
						internal.getDeviceId(context),
						url,
						activationUuid,
						internal.getCurrentLocation() != null ? Double.valueOf(internal.getCurrentLocation().getLatitude()) : null,
						internal.getCurrentLocation() != null ? Double.valueOf(internal.getCurrentLocation().getLongitude()) : null,
						internal.getActivity() != null));
				return;
			}
		});
		mAdView.setOnReadyListener(new MraidView.OnReadyListener() {
			@Override
			public void onReady(MraidView view) {
				// Only an interstitial expands and reports a loaded event; an inline ad becoming
				// ready pushes nothing.
				if (isInterstitial()) {
					mAdView.expand();
					final SonicInternal internal = SonicInternal.getInternal();
					internal.pushEvent(SonicEvent.createAdLoaded(
							internal.getApplicationGuid(),
							internal.getDeviceId(context),
							url,
							activationUuid,
							internal.getCurrentLocation() != null ? Double.valueOf(internal.getCurrentLocation().getLatitude()) : null,
							internal.getCurrentLocation() != null ? Double.valueOf(internal.getCurrentLocation().getLongitude()) : null,
							internal.getActivity() != null));
				}
			}
		});
		mAdView.setOnFailureListener(new MraidView.OnFailureListener() {
			@Override
			public void onFailure(MraidView view) {
				final SonicInternal internal = SonicInternal.getInternal();
				internal.pushEvent(SonicEvent.createAdFailedToLoad(
						internal.getApplicationGuid(),
						internal.getDeviceId(context),
						url,
						activationUuid,
						internal.getCurrentLocation() != null ? Double.valueOf(internal.getCurrentLocation().getLatitude()) : null,
						internal.getCurrentLocation() != null ? Double.valueOf(internal.getCurrentLocation().getLongitude()) : null,
						internal.getActivity() != null));
			}
		});
	}

	private void loadLocalFile(Context context, File f, String activationUuid, String url) {
		SonicUIInternal.getInternal().getResources();
		// Maps the downloaded zip to the directory it was extracted into, where index.html is
		// expected.
		String localDir = SonicCache.get().getCacheArchivePath(f.getAbsolutePath());
		File directory = new File(localDir);
		File indexFile = new File(directory, "index.html");
		String content = null;
		content = FileUtility.readFileAsString(indexFile.getAbsolutePath());
		try {
			createMraidView(context, url, activationUuid);
			Log.d(TAG, "Loading Local MRAID Unit: " + url);
			// The directory's file URI is the base URL, so relative asset paths in index.html
			// resolve against the extracted files.
			mAdView.loadHtmlData(content, directory.getAbsoluteFile().toURI().toString());
		}
		catch (Exception e) {
			Log.d(TAG, "Failed to load content", e);
		}
	}

	private void loadUrl(Context context, final String url, final String activationUuid) {
		createMraidView(context, url, activationUuid);
		// The MraidView is created on the calling thread; only the loadUrl call runs on the
		// background thread.
		AsyncTask<Void, Void, Void>	loadTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				Log.d(TAG, "Loading MRAID Unit: " + url);
				mAdView.loadUrl(url);
				return null;
			}
		};
		loadTask.execute();
	}

	private void loadZippedContent(final Context context, final String url, final String activationUuid) {
		// Registers the callback for when a download finishes; if the zip is already cached it is
		// loaded right away below.
		File f = SonicCache.get().getCacheFile(url, new CacheCallback() {
			@Override
			public void onFileAvailable(String fileUrl, File file) {
				loadLocalFile(context, file, activationUuid, url);
			}

			@Override
			public void onFileFailed(String fileUrl, String error, Exception e) {
				// A failed download only shows a toast; no failure event is pushed.
				Toast.makeText(context, "Unable to load content", Toast.LENGTH_LONG).show();
			}
		});
		if (f != null && SonicCache.get().cacheFileExists(url)) {
			loadLocalFile(context, f, activationUuid, url);
		}
	}

	/**
	 * The in-process time wins over the content's own shown time. Example: shown at T, it passes
	 * again only after T + 10,800,000; never shown gives 0, which always passes. The content's
	 * type alias must also be "MRAID", ignoring case.
	 */
	private static boolean shouldShowContent(SonicContent c) {
		Long shownTime = null;
		if (gSeenContent.containsKey(c.getId())) {
			shownTime = gSeenContent.get(c.getId());
		}
		else {
			shownTime = c.getShownTime();
		}

		// Minimum time between showing MRAID content
		final Long nextShowingTime = shownTime == null ? 0L : shownTime + CONTENT_RESHOW_TIME;
		return c.getTypeAlias().equalsIgnoreCase("MRAID") && (nextShowingTime == null || nextShowingTime < System.currentTimeMillis());
	}

	private void startExpandActivity(final Context context, final SonicContent mraidContent) {
		CacheCallback callback = new CacheCallback() {
			@Override
			public void onFileAvailable(String url, File file) {
				SonicInternal.getInternal().debugPost("MRAID", "Restart Ad Activity", "Content has been loaded");
				startExpandActivity(context, mraidContent);
			}

			@Override
			public void onFileFailed(String url, String error, Exception e) {
				Log.d(TAG, "Could not load content in AdView " + e.getMessage());
			}
		};

		// If the content isn't loaded yet, we can't proceed, wait for the callback
		final SonicUIInternal internal = SonicUIInternal.getInternal();
		if (internal.isContentNotLoaded(mraidContent, callback)) {
			SonicInternal.getInternal().debugPost("MRAID", "Ad not cached", "Waiting for cache to load.");
			return;
		}

		// Checking and recording the shown time under one class-wide lock keeps two concurrent
		// calls from both launching the same content.
		synchronized (SonicAdView.class) {
			if (!shouldShowContent(mraidContent))
				return;

			mraidContent.shown();
			gSeenContent.put(mraidContent.getId(), System.currentTimeMillis());
		}

		Log.d(TAG, "Starting Ad Activity");
		context.startActivity(internal.getContentIntent(mraidContent));
		SonicInternal.getInternal()
				.debugPost("MRAID", "Displaying Ad Activity", "Content ID: " + mraidContent.getId());
	}

	public void clear() {
		// Resets shown times for every content and every view, since both the content times and
		// gSeenContent are global.
		SonicContent.clearAllShownTimes();
		gSeenContent.clear();
		mContent = null;
		if (mAdView != null) {
			mAdView.destroy();
			removeView(mAdView);
			mAdView = null;
		}
	}

	public boolean isInterstitial() {
		return mInterstitial;
	}

	// 	Initiates loading of a new MRAID unit
	public void loadContent(Context context, SonicContent c) {
		// Ignored while an ad is already present, for null, or when it is the content already
		// loaded here.
		if (mAdView != null || c == null || (mContent != null && mContent.getId() == c.getId())) {
			return;
		}

		mContent = c;
		// Marked as shown and reported before loading starts, so a load that later fails still
		// counts as shown.
		c.shown();
		String url;
		SonicUI.get().shownNotification(c.getId());
		url = c.getField("URL");

		SonicInternal.getInternal().debugPost("MRAID", "Loading Ad", "Content ID: " + c.getId());
		Log.d(TAG, "Displaying Ad: " + url);
		// A URL ending in ".zip" is treated as a packaged ad to download and unpack; anything else
		// is loaded directly.
		if (url.endsWith(".zip")) {
			loadZippedContent(context, url, c.getActivationUuid());
		}
		else {
			loadUrl(context, url, c.getActivationUuid());
		}
	}

	private BroadcastReceiver mActivationReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, final Intent intent) {
			List<Integer> contentIds = intent.getIntegerArrayListExtra("com.cyberen.sdk.EXTRA_CONTENT_IDS");
			if (null == contentIds || contentIds.size() == 0) {
				Log.d(TAG, "Content ID extra is null or empty");
				return;
			}

			SonicContent mraidContent = null;
			Iterator<Integer> idItr = contentIds.iterator();
			// Takes the first id that maps to existing content passing shouldShowContent; later
			// ids in the list are ignored.
			while (idItr.hasNext()) {
				Integer currentId = idItr.next();
				SonicContent c = Sonic.get().getContent(currentId.intValue());
				if (c != null && shouldShowContent(c)) {
					mraidContent = c;
					Log.d(TAG, "Going to load MRAID content: " + mraidContent.getId());
					break;
				}
			}

			if (null == mraidContent) {
				return;
			}

			// Continue
			if (SonicUIInternal.getInternal().inForeground()) {
				if (isInterstitial()) {
					startExpandActivity(context, mraidContent);
				}
				else {
					loadContent(context, mraidContent);
				}
			}
			else {
				// In the background, the ad is offered as a notification and a notification event
				// is pushed instead.
				SonicUIInternal.getInternal().createNotification(mraidContent);
				final SonicInternal internal = SonicInternal.getInternal();
				internal.pushEvent(SonicEvent.createAdNotification(
						internal.getApplicationGuid(),
						internal.getDeviceId(context),
						mraidContent.getField("URL"),
						mraidContent.getActivationUuid(),
						internal.getCurrentLocation() != null ? Double.valueOf(internal.getCurrentLocation().getLatitude()) : null,
						internal.getCurrentLocation() != null ? Double.valueOf(internal.getCurrentLocation().getLongitude()) : null,
						internal.getActivity() != null));
			}
		}
	};

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cyberen.sdk.ACTION_ACTIVATIONS_RECEIVED");
		// Registered on attach and unregistered on detach, so broadcasts are handled only while
		// the view is in a window.
		mContext.registerReceiver(mActivationReceiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		try {
			mContext.unregisterReceiver(mActivationReceiver);
		} catch (Exception e) {
			// Receiver may not be registered
		}
		super.onDetachedFromWindow();
	}

	public void pause() {
		if (mAdView != null) {
			// Forwards to the ad's display controller so video playback follows the host's
			// lifecycle.
			mAdView.getDisplayController().pauseVideo();
		}
	}

	public void resume() {
		if (mAdView != null) {
			mAdView.getDisplayController().resumeVideo();
		}
	}

	/**
	 * Has effect only when the mode changes. Switching to interstitial expands a present ad;
	 * switching to inline destroys it and clears the current content's shown time so it can be
	 * shown again.
	 */
	public void setInterstitial(boolean isInterstitial) {
		if (mInterstitial != isInterstitial) {
			if (mAdView != null && isInterstitial) {
				mAdView.expand();
			}

			if (mAdView != null && !isInterstitial) {
				removeView(mAdView);
				mAdView.destroy();
				mAdView = null;
				mContent.setShownTime(null);
			}

			// Keep an interstitial hidden until its ad view exists
			if (isInterstitial && mAdView == null) {
				setVisibility(View.GONE);
			}
			else {
				setVisibility(View.VISIBLE);
			}
			mInterstitial = isInterstitial;
			postInvalidate();
		}
	}
}
