package com.zenneria.sport.framework.radio;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.zenneria.sport.framework.R;

//****************************************************************************************************
//
// RadioPlayerService class:
//
// Implementation of the streaming radio player.  Wraps the MediaPlayer class, acquires WAKE_LOCK and
// WiFi locks, and implements several onXXX callback handlers from Android.
//
//****************************************************************************************************
public class RadioPlayerService extends Service implements 	MediaPlayer.OnPreparedListener, 
															AudioManager.OnAudioFocusChangeListener,
															MediaPlayer.OnErrorListener {	
    public enum RADIO_STATE {UNINITIALIZED, INITIALIZING, PLAYING, PAUSED, ERROR};
    
    /**
     * These fields are static so fragments can query the state without binding, since onBind
     * returns null. One player serves the whole process.
     */
    static MediaPlayer mMediaPlayer = null;
    static boolean isPreparing = false;
    static boolean isInErrorState = false;
	static String url = null;
    static boolean inBowl = false;
    
    String name = null;
    WifiManager.WifiLock wifiLock = null;
   
    /**
     * Compares against the last requested url. Returns false if either value is null.
     */
    static public boolean isPlayingUrl(String u) {
    	return (url != null && u != null && url.equals(u));
    }
    
    /**
     * The order matters. The error flag is checked first, as a failed setup leaves no player, then
     * playing before preparing. Returning ERROR clears the flag, so only the first caller after a
     * failure sees it.
     */
    static public RADIO_STATE getRadioState() {
    	RADIO_STATE state;
    	
    	if (isInErrorState) {
    		isInErrorState = false;
    		state = RADIO_STATE.ERROR;
    	}
    	else if(mMediaPlayer == null) {
    		state = RADIO_STATE.UNINITIALIZED;
    	}
    	else if(mMediaPlayer.isPlaying()) {
    		state = RADIO_STATE.PLAYING;
    	}
    	else if (!mMediaPlayer.isPlaying() && isPreparing) {
    		state = RADIO_STATE.INITIALIZING;
    	}
    	else {
    		state = RADIO_STATE.PAUSED;
    	}
    		
    	return state;
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	// If an intent object was provided, evaluate it.
    	if(intent != null) {
    		// Check if the action was request to start streaming.
    		final String actionName = getApplicationContext().getString(R.string.ACTION_RADIO_PLAY);
	    	// The intent must carry an action. RadioFragment always sets one.
	    	if(intent.getAction().equals(actionName)) {
	    		Log.i("RadioPlayerService", "Start intent received");
	    		final Bundle args = intent.getExtras();
	    		
	    		if(args != null) {
		    		url = args.getString("url");
		    		name = args.getString("name");
		    		inBowl = args.getBoolean("inBowl");
	
		    		// If necessary, prepare the wifi lock.
		            if(wifiLock == null) {
		                wifiLock = ((WifiManager)getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "Streaming Radio");
		            }
		            
		    		// If needed, stop the currently running transmission and setup a new one.
		    		if(mMediaPlayer != null) {
			    		// A playing player is stopped first, then any existing player is reset to idle
			    		// so that setupPlayer can give it a new data source.
			    		if(mMediaPlayer.isPlaying()) {
			    			Log.i("RadioPlayerService", "Radio already playing. Stopping previous feed.");
			    			mMediaPlayer.stop();	
			    		}
			    		mMediaPlayer.reset();
		    		}
		    		else {
		    			mMediaPlayer = new MediaPlayer();
		    		}
		    		
		    		// Setup the newly allocate player
		            if(setupPlayer()) {
		                if(!wifiLock.isHeld()) {
		                    wifiLock.acquire();
		                }
		                return START_STICKY;
		            }
		            else {
		            	Log.e("RadioPlayerService", "Failed to initialize media player");
		            	isInErrorState = true;
		            	
		    	    	final String stateChangedActionName = getString(R.string.ACTION_RADIO_STATE_CHANGED);
		    	    	sendBroadcast(new Intent(stateChangedActionName));
		            }
	    		}
	    	}
	    	// Check if the action was a stop request.
	    	else if(intent.getAction().equals(getApplicationContext().getString(R.string.ACTION_RADIO_STOP))) {
	    		Log.i("RadioPlayerService", "Stop intent received");
	    		
	    		if(mMediaPlayer != null) {
		    		if(mMediaPlayer.isPlaying()) {
		    			mMediaPlayer.stop();
		    		}
		    		
		    		// Stopping releases the player entirely, so the next play request creates a
		    		// new one.
		    		mMediaPlayer.release();
		    		mMediaPlayer = null;
	    		}
	    		
	    		if (wifiLock != null && wifiLock.isHeld()) {
	                wifiLock.release();
	            }
	    		
	    		((AudioManager)getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
	    		
	    		// Removes the foreground notification posted in onPrepared.
	    		stopForeground(true);
	    		
		    	final String stateChangedActionName = getString(R.string.ACTION_RADIO_STATE_CHANGED);
		    	sendBroadcast(new Intent(stateChangedActionName));
	    	}
	    }
	    
    	return START_STICKY_COMPATIBILITY;
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        // Only provide stream commands.  Do not exposes internal state, etc.
        return null;
    }
    
    @Override
	public void onPrepared(MediaPlayer player) {
		Log.i("RadioPlayerService", "onPrepared callback entered");
    	
    	final AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
	    // Playback starts only once audio focus is granted. Otherwise the player is released and
	    // the wifi lock dropped, which leaves the state UNINITIALIZED.
	    final int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	
	    if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
	    	Log.i("RadioPlayerService", "Start player");
	    	player.start();
	    	isPreparing = false;
	        
	    	String basicNotificationTitle = getString(R.string.radio_player, getString(R.string.team_name));
	    	String bigNotificationTitle;
	    	
	    	if (name != null && name.length() != 0) {
	    		bigNotificationTitle = name;
	    	}
	    	else {
	    		bigNotificationTitle = getString(R.string.radio_stream_station_name);
	    	}
	    	
	    	final Intent intent = new Intent(getString(R.string.ACTION_RADIO_NOTIFICATION_CLICKED));
	    	if(inBowl) {
	    		intent.putExtra("tab", "inbowlRadio");
	    	}
	    	else {
	    		intent.putExtra("tab", "radio");
	    	}
	    	// FLAG_CANCEL_CURRENT replaces any earlier pending intent, so the tab extra matches
	    	// the current stream.
	    	final PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
	    	
	    	Notification notification = new Notification();
	    	notification.tickerText = bigNotificationTitle;
	    	notification.icon = R.drawable.icon_radio_playing_notification;
	    	notification.flags |= Notification.FLAG_NO_CLEAR; // Cannot be cleared by user.
	    	notification.flags |= Notification.FLAG_ONGOING_EVENT; // Notification will include ongoing icon
	    	notification.setLatestEventInfo(this, basicNotificationTitle, bigNotificationTitle, contentIntent);
	    	
	    	// A fixed id means repeated calls update the same notification.
	    	startForeground(1337, notification);
	    }
	    else {
	    	Log.e("RadioPlayerService", "Failed to get audio focus");

	    	mMediaPlayer.release();
    		mMediaPlayer = null;
    		
    		if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }	    	
	    }
	    
    	// Notify the UI that the state of the radio service has changed.
    	final String stateChangedActionName = getString(R.string.ACTION_RADIO_STATE_CHANGED);
    	sendBroadcast(new Intent(stateChangedActionName));    	
	}
    
    @Override
    public void onDestroy() {
    	if(mMediaPlayer != null) {
    		mMediaPlayer.release();
    		mMediaPlayer = null;
    	}
    	
    	if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    	
    	((AudioManager)getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(this);
    	
    	stopForeground(true);
    }
    
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
    	Log.e("RadioPlayerService", "Error received: what=" + what + " extra=" + extra);
    	
    	// reset returns the player to idle so setupPlayer can prepare the same url again. A stream
    	// that fails while it still prepares is not retried: it ends in ERROR and drops the lock.
    	if (player != null && !isPreparing) {
    		player.reset();
    		stopForeground(true);
    		setupPlayer();
    	}
    	else if (player != null) {
    		player.release();
    		mMediaPlayer = null;
    		isPreparing = false;
    		isInErrorState = true;
    		if (wifiLock != null && wifiLock.isHeld()) {
                wifiLock.release();
            }
    		sendBroadcast(new Intent(getString(R.string.ACTION_RADIO_STATE_CHANGED)));
    	}
    	
    	return false;
    }
    
    /**
     * Returns true once prepareAsync has been issued. On an empty url or any exception, the player
     * is released and mMediaPlayer becomes null. mMediaPlayer must be non-null on entry.
     */
    private boolean setupPlayer() {
    	if (url != null && url.length() > 0) {
	        try {
	        	Log.i("RadioPlayerService", "Initialize media player");
	
	        	mMediaPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
	        	mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
	        	mMediaPlayer.setDataSource(url);
	       		// The listeners are set before prepareAsync so the prepared or error callback
	       		// cannot be missed.
	       		mMediaPlayer.setOnPreparedListener(this);
	            mMediaPlayer.setOnErrorListener(this);
	            mMediaPlayer.prepareAsync();	
	            
	            isPreparing = true;
	        	Log.i("RadioPlayerService", "Wait for prepared callback");
	        	
		    	final String stateChangedActionName = getString(R.string.ACTION_RADIO_STATE_CHANGED);
		    	sendBroadcast(new Intent(stateChangedActionName));
		    	
		    	return true;
	        } catch (Exception e) {
	            e.printStackTrace();

	            mMediaPlayer.release();
	            mMediaPlayer = null;
	        }
    	}
    	else {
    		mMediaPlayer.release();
    		mMediaPlayer = null;
    	}
    	
        isPreparing = false;
    	return false;
    }
    
	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
			case AudioManager.AUDIOFOCUS_GAIN:
				Log.i("RadioPlayerService", "Gained audio focus");
				
				// After a permanent loss the player was released, so regaining focus builds a new
				// one and prepares it again.
				if (mMediaPlayer == null) {
					mMediaPlayer = new MediaPlayer();
					setupPlayer();
				}
				else if (!mMediaPlayer.isPlaying() && !isPreparing) {
					mMediaPlayer.start();
				}

				// Restore volume with restoration of audio focus
				if (mMediaPlayer != null) {
					// Undoes the 0.4 volume set on a duckable loss.
					mMediaPlayer.setVolume(1.0f, 1.0f);
				}
				break;
			
			case AudioManager.AUDIOFOCUS_LOSS:
				Log.i("RadioPlayerService", "Lost audio focus");
				
				// Any player is released here, a playing one is stopped first. The lock and
				// notification are dropped as well.
				if (mMediaPlayer != null) {
					if (mMediaPlayer.isPlaying()) {
						mMediaPlayer.stop();
					}
					mMediaPlayer.release();
					mMediaPlayer = null;
				}

	    		if (wifiLock != null && wifiLock.isHeld()) {
	                wifiLock.release();
	            }

	    		stopForeground(true);

	    		final String stateChangedActionName = getString(R.string.ACTION_RADIO_STATE_CHANGED);
	    		sendBroadcast(new Intent(stateChangedActionName));
				break;
		
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				Log.i("RadioPlayerService", "Temporarily lost audio focus");
				
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.pause();
				}
				break;
			
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				Log.i("RadioPlayerService", "Duckable loss of audio focus");
				
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					mMediaPlayer.setVolume(0.4f, 0.4f);
				}
				break;
		}
	}
}
