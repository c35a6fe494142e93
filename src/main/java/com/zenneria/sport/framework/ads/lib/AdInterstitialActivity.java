/*
 * Full-screen activity that shows a cached interstitial ad, plus the static fetcher that fills
 * that cache. fetchNextNetworkAd reads the ad server URL, downloads JSON on a new thread and
 * stores the result in the shared static ad, with a volatile flag that stops overlapping fetches.
 * onCreate displays that ad and, when hide_in is set, closes itself after that many seconds. Back,
 * touch and the timer each fetch the next ad before finishing, so a fresh one is ready for the
 * next display.
 */
package com.zenneria.sport.framework.ads.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenneria.ZenneriaApplication;
import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.flurry.android.FlurryAgent;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AdInterstitialActivity extends Activity implements View.OnClickListener {

    /**
     * Shared by every instance and replaced whole by the fetch thread. It is null until a fetch
     * succeeds and again after a fetch fails.
     */
    private static Ad ad = null;
    private static volatile boolean lock = false;

    private ImageService.ImageBroadcastReceiver imageBroadcastReceiver;
    private Timer timer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_layout);

        ViewGroup layout = (ViewGroup) findViewById(R.id.ad_layout);
        ImageView image = (ImageView) findViewById(R.id.image);

        imageBroadcastReceiver = new ImageService.ImageBroadcastReceiver(this, layout);

        if (ad != null) {
            ImageService.DownloadImageScaleType(this, null, image, ad.file, ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(this);
            // Zero means no auto-close. For example, hide_in of 5 schedules finish after 5000 ms,
            // run on the Timer's own thread.
            if (ad.hide_in != 0) {
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        AdInterstitialActivity.fetchNextNetworkAd();
                        finish();
                    }
                }, ad.hide_in * 1000);
            }

            FlurryAgent.onEvent(String.format(this.getString(R.string.flurry_ad_displayed), ad.id));
        } else {
            AdInterstitialActivity.fetchNextNetworkAd();
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Cancelling stops a pending auto-close from firing after the activity is gone.
            timer.cancel();
        }
        try{
           imageBroadcastReceiver.destroy();
        }catch (Exception e){}
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity unless the ad is blocking and has a non-zero timeout; such an
        // ad waits for its timer instead.
        if (!ad.blocking || ad.hide_in==0) {
            AdInterstitialActivity.fetchNextNetworkAd();
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Receives touches the image's click handler does not consume. A non-blocking ad closes on
        // finger-up, and every event is reported as handled.
        if (e.getAction() == MotionEvent.ACTION_UP && !ad.blocking) {
            AdInterstitialActivity.fetchNextNetworkAd();
            finish();
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        if (!ad.clickUrl.equalsIgnoreCase("")) {
            FlurryAgent.onEvent(String.format(v.getContext().getResources().getString(R.string.flurry_ad_url_opened), ad.id));
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.clickUrl)));
        }
    }

    public static Ad getCurrentAd() {
        return ad;
    }

    public static void fetchNextNetworkAd() {
        // While a fetch is in flight, further calls return at once. The flag is cleared after the
        // thread's work ends, whether it succeeded or failed.
        if (!lock) {
            lock = true;
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {
                    Ad tmpAd = null;

                    try {
                        String payload = ZenneriaApplication.getInstance().getString(R.string.ad_server_url);
                        // An empty configured URL leaves the current cached ad unchanged.
                        if (payload != null && payload.length() > 0) {
                            JSONObject result =  NetworkTools.grabHttpJsonObject(payload);
                            tmpAd = new Ad();
                            tmpAd.file = result.optString("image", "");
                            tmpAd.clickUrl = result.optString("detailUrl", "");
                            tmpAd.id = result.optString("id", "");
                            ad = tmpAd;
                        }
                    } catch (Exception e) {
                        // Any failure, including a null JSON result that makes optString throw,
                        // clears the cached ad, so displayInterstitial falls back to fetching.
                        ad = null;
                        e.printStackTrace();
                    }
                    lock = false;


                }
            });
            thread.start();
        }
    }
}
