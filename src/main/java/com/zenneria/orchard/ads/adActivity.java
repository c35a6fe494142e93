package com.zenneria.orchard.ads;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.bower.networking.utils.NetworkStatus;
import com.zenneria.orchard.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/*
 * Activity used to show an advertisement on top of the existing activity
 * it is put as an interstitial
 */
public class adActivity extends Activity implements View.OnClickListener {
	//The current advertisement to be displayed
	private static Ad currentAd = null;
	//Shows the network ad's image once the image service has downloaded it
	private ImageService.ImageBroadcastReceiver mImageReceiver = null;
	private Timer mTimer = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_layout);

		//Decode the image and set it into the image view
		ImageView image = (ImageView) findViewById(R.id.image);
		// If the asset cannot be opened, finish() only schedules the close, so the timer and
		// logging below still run.
		if(currentAd.type == AdTypes.BUILT_IN) {
			try {
				InputStream stream = getAssets().open(currentAd.file);
				try {
					Bitmap bitmap = BitmapFactory.decodeStream(stream);
					image.setImageBitmap(bitmap);
				} finally {
					stream.close();
				}
			} catch (IOException e) {
				finish();
				e.printStackTrace();
			}
		} else {
			// Only network ads react to taps on the image, which opens clickUrl in onClick.
			mImageReceiver = new ImageService.ImageBroadcastReceiver(this, (ViewGroup) findViewById(R.id.ad_layout));
			ImageService.DownloadImage(this, null, image, currentAd.file);
			image.setOnClickListener(this);
		}

		// hide_in is in seconds and 0 means no auto-close. Example: 5 schedules finish() after
		// 5000 ms.
		if(currentAd.hide_in != 0) {
			//Start a timer to automatically close the activity after hide_in seconds
			mTimer = new Timer();
			mTimer.schedule(new TimerTask(){
				public void run() {
					finish();
				}
			}, currentAd.hide_in * 1000);
		}
		//Log that an ad was shown, useful for reporting
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("Id", currentAd.id);
		FlurryAgent.onEvent(String.format(getString(R.string.flurry_ad_displayed), currentAd.id), parameters);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mTimer != null) {
			mTimer.cancel();
		}
		if(mImageReceiver != null) {
			mImageReceiver.destroy();
		}
	}

	@Override 
	public void onBackPressed() {
		// Back closes the ad unless it is blocking and also has a timeout, so a blocking ad with
		// no timeout can still be dismissed.
		if(!currentAd.blocking || currentAd.hide_in == 0) {
		finish();
		}
	}

	/*
	 * If currentAd is not a blocking ad then tapping anywhere closes the ad
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning true consumes every touch, so a blocking ad ignores taps outside the image.
		if(e.getAction() == MotionEvent.ACTION_UP && !currentAd.blocking) {
			
			finish();
		}
		return true;
	}

	/**
	 * Counts calls per identifier and shows an ad on every count-th call. Example: count 3 shows
	 * on calls 3, 6 and 9. A count of 0 (a handle without skip) never shows one. Returns false
	 * when no handle exists for the identifier.
	 */
	public static boolean startInterstitial(Activity ctx, String identifier) {
		boolean started = false;
		AdHandle handle = adService.getHandle(identifier);
		if(handle != null) {
			Integer hits = Hits.get(identifier);
			if(hits == null) {
				hits = 1;
			} else {
				hits += 1;
			}
			Hits.put(identifier,hits);
			if(handle.count > 0 && hits % handle.count == 0) {
				// currentAd is static and must be set before the launch, because onCreate reads
				// it.
				currentAd = adService.getAd(identifier, NetworkStatus.isNetworkAvailable(ctx));
				Intent intent = new Intent(ctx, adActivity.class);
				ctx.startActivity(intent);
				started = true;
			}
		}
		return started;
	}
	public static HashMap<String, Integer> Hits = new HashMap<String, Integer>();

	@Override
	public void onClick(View v) {
		// An empty clickUrl means the ad has no link.
		if(!currentAd.clickUrl.equalsIgnoreCase("")) {
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("Id", currentAd.id);
			FlurryAgent.onEvent(String.format(getString(R.string.flurry_ad_url_opened), currentAd.id), parameters);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(currentAd.clickUrl)));
			
		}
	}
	
}
