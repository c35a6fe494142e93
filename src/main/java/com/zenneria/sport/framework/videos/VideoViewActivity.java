/*
 * Plays a short video full screen and, for ordinary video launches, decides whether to show a
 * preroll clip first. launchVideo reads the preroll frequency and a preroll source. It then either
 * starts the caller's video intent directly or starts this activity with that intent packed inside
 * it. A static counter shared by every call tracks how many videos have gone by since the last
 * preroll. After a preroll ends or fails, this activity starts the packed intent and finishes.
 * getBakedInVideoIntent instead builds a launch for a bundled clip, with stretch and loop options.
 */
package com.zenneria.sport.framework.videos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.PrerollVideo;
import com.zenneria.sport.framework.networkservices.RequestPreroll;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class VideoViewActivity extends Activity {

    private static final String EXTRA_KEY_VIDEO_INTENT = "VIDEO_INTENT";
    private static final String EXTRA_KEY_PREROLL_URI_PATH = "PREROLL_URI_PATH";
    private static final String EXTRA_KEY_PREROLL_ID = "PREROLL_ID";
    private static final String EXTRA_KEY_BAKED_IN_VIDEO_URI_PATH = "BAKED_IN_VIDEO_URI_PATH";
    private static final String EXTRA_KEY_STRETCH_VIDEO = "STRETCH_VIDEO";
    private static final String EXTRA_KEY_LOOP_VIDEO = "LOOP_VIDEO";
    
    /**
     * Process-wide counter, kept between 0 and prerollFrequency minus 1 by
     * incrementVideoPlayCount. It starts again at 0 in a new process.
     */
    private static int videosPlayedSinceLastPreroll = 0;
    private static int prerollFrequency = 0;
    
    public static void launchVideo(Intent videoIntent, Activity activity) {
    	if (videoIntent != null) {
    	    // The configured value must parse as an integer, or parseInt throws
    	    // NumberFormatException.
    	    prerollFrequency = Integer.parseInt(ConfigManager.getInstance().GetValue("preroll_video_frequency", R.string.preroll_video_frequency));

    	    // A cached preroll takes precedence. The configured URL is the fallback and serves as
    	    // both the id and the address.
    	    PrerollVideo preroll = CachedRequestManager.getPrerollVideo();
    	    
    	    if ( preroll == null ) {
        	    String fallBackPrerollURL = ConfigManager.getInstance().GetValue("preroll_video_url", R.string.preroll_video_url);
        	    if ( fallBackPrerollURL.length() > 0 ) {
        	        preroll = new PrerollVideo();
        	        preroll.id = fallBackPrerollURL;
        	        preroll.videoURL = fallBackPrerollURL;
        	    }
    	    }
    	    
    	    // With no usable preroll or a non-positive frequency, the video starts directly and
    	    // the counter is left alone. A preroll request is still started.
    	    if ( prerollFrequency <= 0 || preroll == null || preroll.videoURL.length() == 0 ) {    		
        		activity.startActivity(videoIntent);
                RequestPreroll.start(activity);
    	    } 
    	    else {
        		// Play the preroll video once every prerollFrequency videos.
        		if (videosPlayedSinceLastPreroll == 0) {
        				// Example with frequency 3: the counter goes 0, 1, 2, 0, so the first,
        				// fourth and seventh videos get a preroll and the others start directly.
        				Intent prerollIntent = new Intent(activity, VideoViewActivity.class);
        				prerollIntent.putExtra(EXTRA_KEY_VIDEO_INTENT, videoIntent);
        				prerollIntent.putExtra(EXTRA_KEY_PREROLL_URI_PATH, preroll.videoURL);
        				prerollIntent.putExtra(EXTRA_KEY_PREROLL_ID, preroll.id);
        				activity.startActivity(prerollIntent);
                        RequestPreroll.start(activity);
        		} else {
        			activity.startActivity(videoIntent);
        		}
        		
        		// Increment video play count.
        		incrementVideoPlayCount();
    		}
    	}
    }

    public static void launchBakedInVideo(Context context, String bakedInVideoUriPath,
			boolean stretchVideo, boolean isLooping) {
		Intent intent = getBakedInVideoIntent(context, bakedInVideoUriPath,
				stretchVideo, isLooping);
		context.startActivity(intent);
	}
    
	public static Intent getBakedInVideoIntent(Context context,
			String bakedInVideoUriPath, boolean stretchVideo, boolean isLooping) {
		Intent intent = new Intent(context, VideoViewActivity.class);
		intent.putExtra(EXTRA_KEY_BAKED_IN_VIDEO_URI_PATH, bakedInVideoUriPath);
		intent.putExtra(EXTRA_KEY_STRETCH_VIDEO, stretchVideo);
		intent.putExtra(EXTRA_KEY_LOOP_VIDEO, isLooping);
		return intent;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// get extras from intent
    	final Intent videoIntent = (Intent)getIntent().getParcelableExtra(EXTRA_KEY_VIDEO_INTENT);
    	String prerollUriPath = getIntent().getStringExtra(EXTRA_KEY_PREROLL_URI_PATH);
        String prerollId = getIntent().getStringExtra(EXTRA_KEY_PREROLL_ID);
    	String bakedInUriPath = getIntent().getStringExtra(EXTRA_KEY_BAKED_IN_VIDEO_URI_PATH);
    	final boolean stretchVideo = getIntent().getBooleanExtra(EXTRA_KEY_STRETCH_VIDEO, false);
    	final boolean loopVideo = getIntent().getBooleanExtra(EXTRA_KEY_LOOP_VIDEO, false);

    	// Inflate the layout defined for this activity.
    	if(stretchVideo)
    	{
    		// The stretch layout is always shown in portrait.
    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		setContentView(R.layout.video_view_stretch_layout);
    	}
    	else
    	{
    		setContentView(R.layout.video_view_layout);
    	}

    	// Find the video view.
    	// Set video uri.  
    	// Hide progress bar when the video is ready to play.
    	// When video is finished playing launch standard video.
    	final VideoView videoView = (VideoView)findViewById(R.id.video_view);
    	final View progressBar = findViewById(R.id.progress_bar);
    	videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				// Looping is set here because this is where the MediaPlayer is handed over.
				mediaPlayer.setLooping(loopVideo);
				progressBar.setVisibility(View.GONE);
				videoView.start();
			}
		});
    	
    	videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				// The packed intent is null for baked-in launches, which simply finish.
				if (videoIntent != null) {
					startActivity(videoIntent);
				}
				finish();
			}
		});
    	
    	videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (videoIntent != null) {
                    startActivity(videoIntent);
                }
                finish();
                // Returning true marks the error as handled, so the completion listener is not
                // also called and the next video is not started twice.
                return true;
            }
		});
    	
    	// Handle the Preroll Video
    	if (prerollUriPath != null) {
			// A preroll URI wins over a baked-in one. Only the preroll path shows the progress
			// bar, which onPrepared hides.
			progressBar.setVisibility(View.VISIBLE);
            Map<String,String> parameters = new HashMap<String,String>();
            parameters.put("Id", prerollId);
            parameters.put("URL", prerollUriPath);
            FlurryAgent.onEvent(getString(R.string.flurry_preroll_video_played), parameters);
    		videoView.setVideoURI(Uri.parse(prerollUriPath));
    	}
    	else if (bakedInUriPath != null)
        {
            FlurryAgent.onEvent(getString(R.string.flurry_baked_in_video_played));
    		videoView.setVideoURI(Uri.parse(bakedInUriPath));
    	}
    }
    
    private static void incrementVideoPlayCount() {
    	++videosPlayedSinceLastPreroll;
    	// This is only reached when prerollFrequency is positive, so the modulo cannot divide by
    	// zero.
    	videosPlayedSinceLastPreroll %= prerollFrequency;
    }
}
