/*
 * Plays one radio stream through RadioPlayerService. onCreate picks the stream url, name and logo
 * from saved state, from fragment arguments, or from resource defaults. Play and pause send start
 * and stop intents to the service and flip the buttons at once. A receiver registered between
 * onResume and onPause calls updateState on each state-change broadcast, which matches the spinner
 * and buttons to the service's static state. inBowl chooses which analytics event is logged and is
 * sent with each play request.
 */
package com.zenneria.sport.framework.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.flurry.android.FlurryAgent;

public class RadioFragment extends Fragment {
	private String radio_stream_name;
	private String radio_stream_url;
	private int radio_stream_image_id;
	
	/**
	 * True only when arguments supplied a stream url.
	 */
	private boolean inBowl = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // On restore the stream fields and inBowl are read back from the saved state.
        if(savedInstanceState != null) {
        	// Restored values take precedence over arguments, so the stream chosen at first
        	// creation is kept across recreation.
        	inBowl = savedInstanceState.getBoolean("inBowl");
        	radio_stream_url = savedInstanceState.getString("radio_stream_url");
        	radio_stream_name = savedInstanceState.getString("radio_stream_name");
        	radio_stream_image_id = savedInstanceState.getInt("radio_stream_image_id");
        }
        else {   
    		Bundle args = getArguments();
    		if(args != null) {
    			inBowl = true;
    			radio_stream_url = args.getString("radio_stream_url");
    			radio_stream_name = args.getString("radio_stream_name");
    			radio_stream_image_id = args.getInt("radio_stream_image_id");
    		}
        
    		// If no arguments were provided, just use system defaults (i.e. - we are displaying the radio, not In The Bowl radio).
	        if(args == null || radio_stream_url == null ) {
	        	inBowl = false;
	        	radio_stream_url = getString(R.string.radio_stream_url);
	        	radio_stream_name = getString(R.string.radio_stream_station_name);
	        	radio_stream_image_id = R.drawable.banner_radio;
	        }
        }
        
        // The hosting activity must be a Framework, or this cast throws.
        Framework app = (Framework)getActivity();
        app.showTabBar();
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("radio_stream_url", radio_stream_url);
		outState.putString("radio_stream_name", radio_stream_name);
		outState.putInt("radio_stream_image_id", radio_stream_image_id);
		outState.putBoolean("inBowl", inBowl);
	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.radio_layout, container, false);
    	
    	// An id of zero leaves the layout's own logo unchanged.
    	if(radio_stream_image_id != 0) {
			ImageView imageview = (ImageView)view.findViewById(R.id.radio_station_logo);
			imageview.setImageResource(radio_stream_image_id);
    	}
    	
    	final Button playButton = (Button)view.findViewById(R.id.radio_button_play);
        final Button pauseButton = (Button)view.findViewById(R.id.radio_button_pause);
    	
        playButton.setOnClickListener	(
        	new Button.OnClickListener() {
        	 	public void onClick(View v) {
        	 		if(inBowl) {
        	 			FlurryAgent.onEvent(getString(R.string.flurry_in_bowl_radio_playing));
        	 		}
        	 		else {
                		FlurryAgent.onEvent(getString(R.string.flurry_radio_playing));
        	 		}

        	 		Intent intent = new Intent(getString(R.string.ACTION_RADIO_PLAY), null, getActivity(), RadioPlayerService.class);
                    intent.putExtra("url", radio_stream_url);
                    intent.putExtra("name", radio_stream_name);
                    intent.putExtra("inBowl", inBowl);
                    getActivity().startService(intent);
                    
        	 		// The buttons are flipped right away; the next state broadcast may flip them
        	 		// back, for example after an error.
        	 		playButton.setEnabled(false);
        	 		pauseButton.setEnabled(true);
        	 	}
        	}
        );
        
        pauseButton.setOnClickListener	(
       		new Button.OnClickListener() {
       			public void onClick(View v) {
       			 	// The stop intent carries no url, so it stops whatever the service is playing,
       			 	// even a stream started from another screen.
       			 	Intent intent = new Intent(getString(R.string.ACTION_RADIO_STOP), null, getActivity(), RadioPlayerService.class);
                    getActivity().startService(intent);
                    
                    playButton.setEnabled(true);
                    pauseButton.setEnabled(false);
       			}
       		}
       	);
        
    	return view;
    }
    
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        	updateState();
        }
    };

	@Override
	public void onPause() {
	    super.onPause();

	    try {
	    	// Unregistering a receiver that is not registered throws IllegalArgumentException,
	    	// which is logged and passed over here.
	    	getActivity().unregisterReceiver(broadcastReceiver);
	    }
	    catch(IllegalArgumentException e) {
	        Log.i("RadioFragment", "Receiver was already unregistered");
	    }
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    
	    FlurryAgent.onEvent(getString(R.string.flurry_radio_screen_opened));
	    
	    final IntentFilter intentFilter = new IntentFilter(getString(R.string.ACTION_RADIO_STATE_CHANGED));
	    // The receiver is registered on every resume and removed on every pause, so broadcasts
	    // reach this fragment only while it is in the foreground.
	    getActivity().registerReceiver(broadcastReceiver, intentFilter);
	    
	    // Called directly once because any state change sent while the fragment was paused was not
	    // received.
	    updateState();
	}
	
	private void updateState() {
		// Views are looked up through the activity on each call, so the fragment's view must be
		// attached when this runs.
		final ProgressBar spinner = (ProgressBar)getActivity().findViewById(R.id.radio_progress_spinner);
        final Button playButton = (Button)getActivity().findViewById(R.id.radio_button_play);
        final Button pauseButton = (Button)getActivity().findViewById(R.id.radio_button_pause);
        
        // getRadioState clears the error flag when it returns ERROR, so only the first read after
        // a failure shows the toast.
        final RadioPlayerService.RADIO_STATE state = RadioPlayerService.getRadioState();
        
        if(state.equals(RadioPlayerService.RADIO_STATE.INITIALIZING)) {
        	// Only a match on this fragment's url shows the spinner or enables pause. If the
        	// service is busy with another stream, play stays enabled here.
        	if(RadioPlayerService.isPlayingUrl(radio_stream_url)) {
        		spinner.setVisibility(View.VISIBLE);
	        	playButton.setEnabled(false);
	        	pauseButton.setEnabled(true);
        	}
        	else {
        		spinner.setVisibility(View.GONE);
	        	playButton.setEnabled(true);
	        	pauseButton.setEnabled(false);
        	}
        }
        else if (state.equals(RadioPlayerService.RADIO_STATE.PLAYING)) {
        	 if(RadioPlayerService.isPlayingUrl(radio_stream_url)) {
        		 spinner.setVisibility(View.GONE);
		         playButton.setEnabled(false);
		         pauseButton.setEnabled(true);
        	 }
        	 else {
        		 spinner.setVisibility(View.GONE);
        		 playButton.setEnabled(true);
        		 pauseButton.setEnabled(false);
        	 }
        }
        else if (state.equals(RadioPlayerService.RADIO_STATE.UNINITIALIZED) ||
        		 state.equals(RadioPlayerService.RADIO_STATE.PAUSED)) 
        {
       		spinner.setVisibility(View.GONE);
       		playButton.setEnabled(true);
       		pauseButton.setEnabled(false);
        }
        else if(state.equals(RadioPlayerService.RADIO_STATE.ERROR)) {
        	spinner.setVisibility(View.GONE);
        	playButton.setEnabled(true);
        	pauseButton.setEnabled(false);
        	
            final Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.radio_player_error), Toast.LENGTH_LONG);
            toast.show();
        }
	}
}
