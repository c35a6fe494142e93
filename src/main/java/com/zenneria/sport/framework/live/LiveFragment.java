/*
 * Runs the live-games screen. A GameBox updates only while the fragment is resumed, one button
 * opens the configured live-games URL, and another plays the first cached live video. On resume
 * the fragment registers a receiver for the live-video-updated broadcast and then asks the network
 * service for an update. Each broadcast starts a background task that reloads the cached live
 * videos into the shared list the backstage-pass button reads. On pause the GameBox stops and the
 * receiver is unregistered, so onResume and onPause must stay paired.
 */
package com.zenneria.sport.framework.live;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkStatus;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.Videos;
import com.zenneria.sport.framework.networkservices.NetworkServiceInterface;
import com.zenneria.sport.framework.schedule.GameBox;

import java.util.ArrayList;

public class LiveFragment extends Fragment
{	
	private View _mainView;
	private GameBox mGameBox;
	/**
	 * The background task replaces this reference rather than editing the list, so volatile lets
	 * the UI thread see the newest list. It starts empty, so a tap before the first load just
	 * requests an update.
	 */
	private volatile ArrayList<Videos> mLiveVideosList = new ArrayList<Videos>();
	
	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState  )
	{			
		_mainView = inflater.inflate( R.layout.live_layout, container, false );
       
       	// The view with this id must be a GameBox, or the cast throws while the view is being
       	// created.
       	mGameBox = (GameBox) _mainView.findViewById(R.id.game_day_box_live);
       	mGameBox.setOnClickListener( new View.OnClickListener() {
    		
    		@Override
    		public void onClick( View v ) {
    			((GameBox)v).onClick();
    		}
    	});
		
       	// Watch button
		_mainView.findViewById(R.id.watch_games_now).setOnClickListener( new View.OnClickListener() {
    		@Override
    		public void onClick( View v ) {
    			String liveGameUrl = getString( R.string.watch_live_games_url );
    			// An empty resource value leaves the button inert.
    			if ( liveGameUrl != null && liveGameUrl.length() > 0 ) {
    				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse( liveGameUrl ));
    				startActivity(intent);
    			}
    		}
    	});
		
		// View backstage pass button
		_mainView.findViewById(R.id.backstage_pass).setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick( View v ) {    			
				// Reads the volatile field once, so the size check and get(0) use the same list
				// even if the task swaps in a new one meanwhile.
				ArrayList<Videos> liveVideos = mLiveVideosList;
				if ( liveVideos != null && liveVideos.size() > 0 ) {
					Videos video = liveVideos.get(0);
					// Only the first video is used, and all three URLs must be non-empty.
					// Otherwise, as with an empty list, it asks for fresh data, whose broadcast
					// reloads the list; the user then has to tap again.
					if ( video.bb_3g_video != null && !video.bb_3g_video.equalsIgnoreCase("") &&
							video.bb_edge_video != null && !video.bb_edge_video.equalsIgnoreCase("") &&
							video.bb_wifi_video != null && !video.bb_wifi_video.equalsIgnoreCase("") ) {
						watchVideo(video);
					} else {
						NetworkServiceInterface.RequestLiveVideoUpdate(getActivity());
					}
				} else {
					NetworkServiceInterface.RequestLiveVideoUpdate(getActivity());
				}
    		}
    	});
		
       return _mainView;
	}

	
	@Override
    public void onPause() {
    	super.onPause();
    	// Stops the GameBox updates while the screen is not visible; onResume restarts them.
    	mGameBox.stopUpdating();
    	
    	// Unregistering throws if the receiver is not registered, for example when registration
    	// failed in onResume; that exception is ignored.
    	try {
    		getActivity().unregisterReceiver(mLiveVideoReceiver);
    	} catch ( Exception e ) {
    		// Ignore if already removed
    	}
    }
    
	
	@Override
    public void onResume() {
    	super.onResume();
    	mGameBox.startUpdating();
    	
    	try {
    		// Registers before requesting, so the broadcast that answers the request cannot arrive
    		// unheard.
    		getActivity().registerReceiver( mLiveVideoReceiver, new IntentFilter(getActivity().getString(R.string.ACTION_LIVE_VIDEO_UPDATED)) );
    		NetworkServiceInterface.RequestLiveVideoUpdate(getActivity());
    	} catch ( Exception e ) {
    		e.printStackTrace();
    	}
	}
	
    
	/**
	 * Loads the cached live videos in the background
	 */
	private class GetLiveVideoAsyncTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				// Selects rows whose live column equals "true". If loading throws, the exception
				// is printed and the previous list stays in place.
				mLiveVideosList = Videos.getCachedVideos( getActivity(), "live=?", new String[] { "true" } );
			} catch ( Exception e ) {
				e.printStackTrace();
			}
			
			return null;
		}
	}
	
	
    /**
  	 * Watch Video
  	 *   Check video type and network type to figure out what is the best video URL
  	 *   to use for the current video.
  	 *   
  	 * @param video the video to play
  	 */
  	private void watchVideo( Videos video ) {
  		Log.i("LiveFragment", "Playing video...");
  		Intent watchVideo = new Intent(Intent.ACTION_VIEW);
  		
  		// Order of choice: the Wi-Fi URL when Wi-Fi is up and that URL is non-empty, then the 3G
  		// URL under the same test, else the edge URL with no network check. Example: Wi-Fi off, 3G
  		// on and bb_3g_video set gives the 3G URL.
  		if ( NetworkStatus.isWIFIAvailable(getActivity()) && !TextUtils.isEmpty(video.bb_wifi_video) ) {
  			watchVideo.setData( Uri.parse(video.bb_wifi_video) );
         }
         else if ( NetworkStatus.is3GAvailable(getActivity()) && !TextUtils.isEmpty(video.bb_3g_video) ) {
        	 watchVideo.setData( Uri.parse(video.bb_3g_video) );
         }
         else {
        	 watchVideo.setData( Uri.parse(video.bb_edge_video) );
         }
         
 		try {
 			// If no installed app handles ACTION_VIEW for this URI, the error is only logged and
 			// the user sees nothing.
 			startActivity( watchVideo );
 		} catch ( ActivityNotFoundException e ) {
 			Log.e("LiveFragment", "Unable to play video", e);
 		}
 	}
    
    
	/**
	 * Receiver for all updated data being requested on page load
	 */
	private BroadcastReceiver mLiveVideoReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
				
			try {
				Log.i("Zenneria LiveFragment", "Received broadcast: " + intent.getAction());
				// The receiver only starts the load; the database read happens off the UI thread.
				// A new task is created for every broadcast.
				new GetLiveVideoAsyncTask().execute();
			}
			catch(IllegalStateException e) {
				DebugUtils.Log.i("LiveFragment", "IllegalStateException hit. Likely due to fragment not being attached to activity.");
			}
		}
	};
}
