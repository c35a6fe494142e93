package com.zenneria.sport.framework.inbowl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.InStadiumContent;
import com.zenneria.sport.framework.databases.RecentUpdatesInterface;
import com.zenneria.sport.framework.feature.FeatureFragment;
import com.zenneria.sport.framework.networkservices.RequestInStadiumContent;
import com.zenneria.sport.framework.radio.RadioFragment;
import com.zenneria.sport.framework.videos.ExclusiveGateParameters;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

/**
 * Shows in-stadium content only while its time and location gates pass. Otherwise it shows a
 * dialog that returns to the feature screen.
 */
public class InBowlFragment extends Fragment {
	
	/**
	 * Child indexes of the flipper. They must match the order of its children in the layout.
	 */
	private static final int FLIPPER_CONTENT_VIEW = 0;
	private static final int FLIPPER_LOADING_VIEW = 1;
	
	private ViewFlipper flipper;
	private RadioButton latestButton;
	private RadioButton socialButton;
	private Button radioButton;
	private GridView latestGrid;
	private InBowlGridAdapter inBowlAdapter;
	private AlertDialog alert;
	/**
	 * Static, so a posted check outlives this instance unless it is removed in onPause.
	 */
	private static Handler handler = new Handler();
	/**
	 * 5 * 60 * 1000 = 300000 ms between gate checks.
	 */
	private static int TIME_CHECK_FREQUENCY = 5*60*1000;//5 minutes
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		((Framework)getActivity()).hideTabBar();
		View v = inflater.inflate(R.layout.in_bowl_layout, container, false);
		
		flipper = (ViewFlipper)v.findViewById(R.id.in_bowl_view_flipper);
		
		
		latestButton = (RadioButton)v.findViewById(R.id.in_bowl_latest);
		socialButton = (RadioButton)v.findViewById(R.id.in_bowl_social);
		

		radioButton = (Button)v.findViewById(R.id.in_bowl_radio);
		
		radioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Class<Fragment> c = (Class<Fragment>) Class.forName(RadioFragment.class.getName()); 
					Bundle b = new Bundle();
					b.putString("radio_stream_url", getString(R.string.radio_stream_onsite_url));
					b.putString("radio_stream_name", getString(R.string.radio_stream_onsite_station_name));
					b.putInt("radio_stream_image_id",R.drawable.banner_radio_inbowl);
					b.putString("type", "inbowl");
					
					((Framework)getActivity()).loadFragmentInMainView(c, true, b);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		});
		
		latestGrid = (GridView)v.findViewById(R.id.grid_layout);
		
		inBowlAdapter = new InBowlGridAdapter();
        
        //The inBowlContent is set when the data is received from the server
		latestGrid.setAdapter(inBowlAdapter);
		latestGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				
				FlurryAgent.onEvent(getString(R.string.flurry_in_bowl_content_clicked));
				
				RecentUpdatesInterface item = (RecentUpdatesInterface)inBowlAdapter.getItem(position);
				
				// An intent takes priority over a fragment. Without an intent, both a bundle and a
				// class are needed, or the click does nothing.
				Class<Fragment> clazz = item.getClassFragment();
                Intent intent = item.getIntent(getActivity());
                Bundle bundle = item.getBundle();

                if (intent != null){
                    startActivity(intent);
                } else if(bundle != null && clazz != null){
                	((Framework)getActivity()).loadFragmentInMainView(clazz, true, bundle);
                }
				
			}
		});
		
		return v;
	}
	
	/**
	 * Handles two actions. A location update only checks whether the gates still pass. A content
	 * update re-runs the same gate logic as onResume and refreshes the grid.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				Activity activity = getActivity();
				if(activity!=null){
					InStadiumContent content = CachedRequestManager.getInStadiumContent();
				
					// Verify that content should actually still show:
					if(content != null){
						ExclusiveGateParameters gates = content.getGateParameters();
						
						if (intent.getAction().equals(getString(R.string.ACTION_LOCATION_UPDATED))){
							if (!gates.passAllGates()){//check if they left all the gates
								leaveFragment();
							}
						}else if(intent.getAction().equals(getString(R.string.ACTION_IN_STADIUM_CONTENT_UPDATED))){
							//make sure they pass time and location gate before showing the inbowl content
							boolean displayInBowlContent = false;
							// The time gate passes when there is none or when passTimeGate is
							// true.
							if(!( gates.isTimeGated() && !gates.passTimeGate())) {//check the time gate
								if(gates.isLocationGated()) {//if there is a location gate
									LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
									// When the network location provider is off, the content is
									// shown without passing the location gate. The listener is
									// still started so later location updates can re-check it.
									if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || gates.passAllGates()){
										((Framework)getActivity()).startLocationListener();//start listening for location updates and show the inbowl content
										displayInBowlContent = true;
									}
								}
								else if(gates.passAllGates()) {//only time gates, so just pass it
									displayInBowlContent = true;
								}
							}
							
							if(displayInBowlContent){//show the inbowl content
								handler.removeCallbacks(checkTimeRunnable);
								handler.postDelayed(checkTimeRunnable, TIME_CHECK_FREQUENCY);//start checking if the user has left the inbowl content (time or location)
								ArrayList<RecentUpdatesInterface> contentItems = content.getSortedItems();
								inBowlAdapter.update(contentItems);
								
								flipper.setDisplayedChild(FLIPPER_CONTENT_VIEW);
							}else{// user doesn't pass all gates, so leave the fragment
								leaveFragment();
							}
						}
					}else{
						// If the cached content disappears while open, the fragment is left.
						leaveFragment();
					}
				}
			} catch (IllegalStateException e){
				// This is to catch an exception that is being thrown when the fragment hasn't been attached to the activity yet.
				DebugUtils.Log.i("InBowlFragment","IllegalStateException hit. Likely due to fragment not being attached to activity.");
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		
		FlurryAgent.onEvent(getString(R.string.flurry_in_bowl_screen_opened));
		IntentFilter filter = new IntentFilter(getString(R.string.ACTION_IN_STADIUM_CONTENT_UPDATED));
		filter.addAction(getString(R.string.ACTION_LOCATION_UPDATED));
		// Registered in onResume and unregistered in onPause, so broadcasts are only handled while
		// resumed.
		getActivity().registerReceiver(mReceiver, filter);
		
		InStadiumContent content = CachedRequestManager.getInStadiumContent();
		if(content != null){
			ExclusiveGateParameters gates = content.getGateParameters();
			
			boolean displayInBowlContent = false;
			if(!( gates.isTimeGated() && !gates.passTimeGate())) {//check the time gate
				// The periodic check starts only when the time gate passes. When content is not
				// cached yet, the receiver starts it once the content is shown.
				handler.postDelayed(checkTimeRunnable, TIME_CHECK_FREQUENCY);//start checking if the user has left the inbowl content (time or location)
				if(gates.isLocationGated()) {//if there is a location gate
					LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
					if (!locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) || gates.passAllGates()){
						((Framework)getActivity()).startLocationListener();//start listening for location updates and show the inbowl content
						displayInBowlContent = true;
					}
				}
				else if(gates.passAllGates()) {//only time gates, so just pass it
					displayInBowlContent = true;
				}
			}
			
			if(displayInBowlContent){//show the inbowl content
				ArrayList<RecentUpdatesInterface> contentItems = content.getSortedItems();
				inBowlAdapter.update(contentItems);
				
				flipper.setDisplayedChild(FLIPPER_CONTENT_VIEW);
			}else{// user doesn't pass all gates, so leave the fragment
				leaveFragment();
			}
		}else{
			// Nothing is cached yet: request it and show the loading view until the
			// content-updated broadcast arrives.
			RequestInStadiumContent.start(getActivity());
			flipper.setDisplayedChild(FLIPPER_LOADING_VIEW);
		}
		
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Stops the self-reposting check before the fragment goes out of view.
		handler.removeCallbacks(checkTimeRunnable);
		((Framework)this.getActivity()).stopLocationListener();//stop listener if not needed anymore
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered.
		try{
			getActivity().unregisterReceiver(mReceiver);
		}catch(IllegalArgumentException e){
			Log.i("InBowlFragment","Receiver already unregistered");
		}
	}
	
	@Override
	public void onDestroy() {
		((Framework)getActivity()).showTabBar();
		
		super.onDestroy();
	}
	
	private Runnable checkTimeRunnable = new Runnable() {
		@Override
		public void run() {
			InStadiumContent content = CachedRequestManager.getInStadiumContent();
			if(content != null){
				ExclusiveGateParameters gates = content.getGateParameters();
				
				if (!gates.passAllGates()){//check if they left all the gates (mainly time)
					leaveFragment();
				}
			}
			
			// Reposts even after leaveFragment. Only onPause stops it, and the alert check stops
			// repeat dialogs.
			handler.postDelayed(checkTimeRunnable, TIME_CHECK_FREQUENCY);
		}
	};
	
	@SuppressLint("NewApi")
	private void leaveFragment(){
		//Only show the dialog if one isn't already showing, so the OK handler can't load the fragment twice
		if(alert == null || !alert.isShowing()){
			AlertDialog.Builder alertBuilder;
			// The themed Builder constructor needs API 11.
			if(Build.VERSION.SDK_INT >= 11){
				alertBuilder = new AlertDialog.Builder(getActivity(), R.style.Theme_Dialog);
			}else{
				alertBuilder = new AlertDialog.Builder(getActivity());
			}
			alertBuilder.setTitle(R.string.in_bowl_content_unavailable_title);
			alertBuilder.setMessage(R.string.in_bowl_content_unavailable_message);
			alertBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						Class<Fragment> c = (Class<Fragment>) Class.forName(FeatureFragment.class.getName()); 
						Bundle b = new Bundle();
						((Framework)getActivity()).loadFragmentInMainView(c, false, b);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
	
			// Not cancelable, so the only way out is OK, which loads the feature screen.
			alertBuilder.setCancelable(false);
	
			// Kept so later calls can see whether the dialog is still showing.
			alert = alertBuilder.show();
		}
	}
}
