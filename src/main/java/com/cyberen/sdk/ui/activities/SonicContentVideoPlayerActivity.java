/*
 * Plays the URL field of one content item in a VideoView and closes when playback ends or fails.
 * onCreate cancels notifications, confirms the named layout and view ids, and looks up content by
 * the EXTRA_CONTENT_ID extra. With no URL it finishes. Otherwise it shows a spinner, marks the
 * content shown, wires the prepared, completion and error listeners, and sets the video source.
 * The source is the cached local file when SonicCache has one for the URL, and otherwise the URL
 * itself. The spinner stays until the prepared callback hides it and starts playback.
 */
package com.cyberen.sdk.ui.activities;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.Toast;
import android.widget.VideoView;

import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.ui.SonicUI;
import com.cyberen.sdk.ui.internal.SonicResources;
import com.cyberen.sdk.ui.internal.SonicUIInternal;
import com.cyberen.sdk.ui.internal.cache.SonicCache;

/**
 * A video player activity for the content system.
 */
public class SonicContentVideoPlayerActivity extends Activity {
    private static final String LAYOUT_VIEWER = "sonic_content_video_player_layout";
    private static final String ID_VIDEO_SURFACE = "sonic_content_video_surface";
    private static final String ID_LOADING_LAYOUT = "sonic_content_loading_layout";
    private static final String ID_LOADING_PROGRESSBAR = "sonic_content_loading_progressbar";

	private VideoView mSurface;
    private String    mMovieUrl;
    private static final String TAG = "SonicContentVideoPlayerActivity";

    /**
     * Reverses showLoading: stops the indeterminate animation and removes the overlay from the
     * layout with GONE.
     */
    public void hideLoading() {
        SonicResources resources = SonicUIInternal.getInternal().getResources();
    	((ProgressBar)findViewById(resources.getResourceId(ID_LOADING_PROGRESSBAR))).setIndeterminate(false);
        findViewById(resources.getResourceId(ID_LOADING_LAYOUT)).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears pending notifications as soon as the player opens.
        SonicUI.get().cancelNotifications();

        SonicResources resources = SonicUIInternal.getInternal().getResources();

        resources.confirmResourcesExist(LAYOUT_VIEWER, ID_VIDEO_SURFACE, ID_LOADING_LAYOUT, ID_LOADING_PROGRESSBAR);

        setContentView(resources.getResourceLayout(LAYOUT_VIEWER));

        SonicContent content = Sonic.get().getContent(getIntent().getLongExtra("com.cyberen.sdk.EXTRA_CONTENT_ID", 0));
        mSurface = (VideoView)findViewById(resources.getResourceId(ID_VIDEO_SURFACE));
        mMovieUrl = content.getField("URL"); 

        if (mMovieUrl == null) {
            finish();
        } else {
        	showLoading();
        	// Marked as shown before playback begins, so it counts even if the video later fails.
        	content.shown();
	        MediaController mediaController = new MediaController(this);
	        mediaController.setAnchorView(mSurface);
	        // Playback starts only once the player is prepared, and the loading overlay is hidden
	        // at that moment.
	        mSurface.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					hideLoading();
                    /* Start the MediaPlayer */
                    mp.start();
				}
	        });
	        // Closes the player when the video ends, returning to whatever launched it.
	        mSurface.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					finish();
				}
	        });
	        mSurface.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Shows the raw what and extra codes, then closes the player.
					Toast.makeText(SonicContentVideoPlayerActivity.this, "Video error occured: " + what + "/" + extra, Toast.LENGTH_LONG).show();
					finish();
					// Returning true marks the error as handled, so VideoView neither shows its
					// own error dialog nor calls the completion listener.
					return true;
				}
			});
	        mSurface.setMediaController(mediaController);

            Uri source;
            // The cache lookup is keyed by the URL string. On a hit, the local file plays instead
            // of the remote address being streamed.
            if (SonicCache.get().cacheFileExists(mMovieUrl)) {
                source = Uri.fromFile(SonicCache.get().getCacheFile(mMovieUrl, null));
                Log.v(TAG, "Cached local movie uri: " + source);
            } else {
                mMovieUrl.replace("https://", "http://");
                // Otherwise the remote address is streamed directly.
                source = Uri.parse(mMovieUrl);
            }

	        mSurface.setVideoURI(source);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SonicUI.get().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SonicUI.get().onActivityResume(this);
    }

    public void showLoading() {
    	SonicResources resources = SonicUIInternal.getInternal().getResources();
    	((ProgressBar)findViewById(resources.getResourceId(ID_LOADING_PROGRESSBAR))).setIndeterminate(true);        
        // Makes the loading overlay visible over the video surface until hideLoading runs.
        findViewById(resources.getResourceId(ID_LOADING_LAYOUT)).setVisibility(View.VISIBLE);
    }
}
