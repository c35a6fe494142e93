/*
 * Shows the cached places to watch a game in two ways, as map markers and as a tappable list,
 * switched by a radio group of tabs, with a loading or error panel until data arrives. On resume
 * it registers a broadcast receiver, starts a background task that waits for the GoogleMap, fills
 * the list from the request cache and starts a fresh request. Broadcasts for updated,
 * address-lookup-complete or failed data then refresh the list, the markers or the error text.
 * Once the map task succeeds it enables the my-location layer and either places markers or centers
 * the camera. Its flags are static, so they are shared by every instance of this fragment.
 */
package com.zenneria.sport.framework.maps;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.WatchGameLocation;
import com.zenneria.sport.framework.networkservices.RequestPlacesToWatch;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @description Shows map with marker locations, or location on map, depending on available data.<br>
 *              The method of display is selectable via the tabs at top of page.
 */
public class PlacesToWatchFragment extends Fragment
{
	private static final String TAG = PlacesToWatchFragment.class.getSimpleName();

	/**
	 * Child indexes into viewFlipper: the map page is child 0 and the list page child 1, so they
	 * must match the child order in the layout.
	 */
	private static final int MAP_VIEW = 0, LIST_VIEW = 1;
	
	/**
	 * Child indexes into windowFlipper: the loading/error panel first, then the content that holds
	 * the tab flipper.
	 */
	private static final int LOADING_VIEW = 0, CONTENT_VIEW = 1;
	
	private static final String MAP_TAG = "map";
	
	/**
	 * Null until the map fragment has a map; set either by the InitializeMap task or by the direct
	 * getMap call in onResume.
	 */
	private GoogleMap mMap;
	/**
	 * Package-private and read by the static InitializeMap task, which polls it for the GoogleMap.
	 */
	SupportMapFragment mMapFragment;
		
	private ViewFlipper windowFlipper;
	private ViewFlipper viewFlipper;
	private RadioGroup radioGroup;

	private PlacesToWatchListAdapter mPlacesToWatchAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		FragmentManager fm = getFragmentManager();

		// The map fragment is added to the fragment manager only once per instance.
		if (mMapFragment == null) {
			GoogleMapOptions options = new GoogleMapOptions();
			// With false, the map's lifecycle follows the fragment itself rather than its view, so
			// the GoogleMap can outlive a destroyed view.
			options.useViewLifecycleInFragment(false);
			mMapFragment = SupportMapFragment.newInstance(options);
			fm.beginTransaction().add(R.id.map_container, mMapFragment, MAP_TAG).commit();
		}

	}
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
	    super.onCreateView(inflater, container, savedInstanceState);
    	
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.places_to_watch_layout, container, false);
        
        // The same radio group is stored in the field below and read by updateLocationData to
        // choose the page.
        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.selector_radio_group);
        radioGroup.setOnCheckedChangeListener(new TabCheckedChangeListener());
                
        // A fresh adapter is made for each view and reports zero rows until updateLocationData or
        // the receiver gives it a list.
        mPlacesToWatchAdapter = new PlacesToWatchListAdapter();
        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        listView.setAdapter(mPlacesToWatchAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) 
			{
				// The list position is the index into the cached list the adapter shows, and the
				// marker click handler passes the same index.
				showDetailView(position);
			}
		});
        
        windowFlipper = (ViewFlipper) rootView.findViewById(R.id.windowFlipper);
        viewFlipper = (ViewFlipper) rootView.findViewById(R.id.viewFlipper);
        this.radioGroup = (RadioGroup) rootView.findViewById(R.id.selector_radio_group);
        
        return rootView;
    }
    
	@Override
	public void onResume() 
	{
		super.onResume();
		
		// The task runs in the background, so mMap is usually still null right after this call,
		// which is why a direct getMap attempt follows.
		initializeMap(PlacesToWatchFragment.this);        
		        
		// Make sure that we have an instance of the map. It's possible for this to still be null.
		if (mMap == null) 
		{
			// getMap can return null while the map is not ready; in that case the task sets mMap
			// later and places the markers.
			mMap = mMapFragment.getMap();
		}
		
        // The receiver is registered here and unregistered in onPause, so broadcasts only reach it
        // while the fragment is resumed.
        IntentFilter filter = new IntentFilter(getString(R.string.ACTION_WATCH_GAME_LOCATIONS_ADDRESS_LOOKUP_COMPLETE));
        filter.addAction(getString(R.string.ACTION_WATCH_GAME_LOCATIONS_UPDATE_FAILED));
        filter.addAction(getString(R.string.ACTION_WATCH_GAME_LOCATIONS_UPDATED));
        
        getActivity().registerReceiver(broadcastReceiver, filter);
        
        // Updates list and map with new location data if available
        updateLocationData();
        
        // The dialog is shown on every resume for as long as both the GPS and network providers
        // are off.
        if(!locationServicesEnabled()) // Prompt for location services if not enabled.
        {
			AlertDialog.Builder alert;
	        // The AlertDialog.Builder constructor that takes a theme exists only from Honeycomb
	        // (API 11) on.
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
	        { 
	        	alert = new AlertDialog.Builder(getActivity(), R.style.Theme_Dialog);
	        } 
	        else 
	        {
	        	alert = new AlertDialog.Builder(getActivity());
	        }
			alert.setTitle(R.string.location_services_off_title);
	        alert.setMessage(R.string.places_to_watch_location_services_off_message);
	        alert.setPositiveButton(R.string.yes, locationServicesDialogClickListener);
	        alert.setNegativeButton(R.string.no, locationServicesDialogClickListener);
	        alert.show();
        }
	}
	
	/**
	 * Shows any cached list at once and still starts a new request, so fresh data comes later
	 * through the broadcast receiver. Only the list and flippers change here, because markers are
	 * placed by the map task or the receiver.
	 */
	private void updateLocationData()
	{
        ArrayList<WatchGameLocation> placesToWatch = CachedRequestManager.getPlacesToWatch();
        
        RequestPlacesToWatch.start();

        if(placesToWatch != null)
        {
        	mPlacesToWatchAdapter.updateItems(placesToWatch);
    		
        	windowFlipper.setDisplayedChild(CONTENT_VIEW);
    		
    		// Show the view for the selected tab.
    		int id = radioGroup.getCheckedRadioButtonId();
    		if(id == R.id.tab_map)
    		{
                viewFlipper.setDisplayedChild(MAP_VIEW);
    		}
    		else
    		{
                viewFlipper.setDisplayedChild(LIST_VIEW);
    		}
        }
        else
        {
    		// With no cache yet, the panel's error_message view shows "loading"; the receiver
    		// later writes an error into the same view if the request fails.
    		windowFlipper.setDisplayedChild(LOADING_VIEW);
    		((TextView)windowFlipper.findViewById(R.id.error_message)).setText(R.string.loading);
        }
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
        try
        {
        	// unregisterReceiver throws IllegalArgumentException for a receiver that is not
        	// registered, which the catch below turns into a log line.
        	getActivity().unregisterReceiver(broadcastReceiver);
        }
        catch(IllegalArgumentException e)
        {
        	Log.i(TAG, "Receiver was already unregistered.");
        }
	}
	
	private boolean locationServicesEnabled()
	{
		// Counts as enabled when either the GPS or the network provider is on.
		LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE); 
		
		boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		
		return gpsEnabled || networkEnabled;
	}
	
    /**
     * @description Starts intent for location detail activity.
     * 
     * @param id position of the location in the list
     */
    private void showDetailView(int id)
    {
    	Intent intent = new Intent(getActivity(), PlacesToWatchDetailActivity.class);
		intent.putExtra("position", id);
		startActivity(intent);
    }
        
    /**
     * Returns the task it started, or null when it starts none. That happens when init has already
     * completed and this fragment has a map, or when another task is running; compareAndSet lets
     * only one caller flip isRunning from false to true.
     */
    private static InitializeMap initializeMap(PlacesToWatchFragment fragment)
    {
    	InitializeMap initializeMap;
    	
    	if(fragment == null || fragment.mMap == null || !InitializeMap.hasCompleted)
    	{
			// Only one initialization task runs at a time.
	    	if(InitializeMap.isRunning.compareAndSet(false, true))
	    	{
	    		initializeMap = new InitializeMap();
				initializeMap.execute(fragment);
	    	}    
	    	else
	    	{
	    		initializeMap = null;
	    	}
    	}
    	else
    	{
    		initializeMap = null;
    	}

		return initializeMap;
    }

    /**
     * Static nested task that reaches the fragment only through placesFragment. Its static flags
     * are shared by all tasks and all fragments; the two instance getters only read them, while
     * the code in this class reads the fields directly.
     */
    private static class InitializeMap extends AsyncTask<PlacesToWatchFragment, Void, Boolean>
    {
		private PlacesToWatchFragment placesFragment;
    	/**
    	 * Set to true in initializeMap before execute and cleared in onPostExecute whatever the
    	 * result.
    	 */
    	private static AtomicBoolean isRunning = new AtomicBoolean(false);
		/**
		 * Set only after a successful setup while the fragment is attached, and never reset here;
		 * the receiver also reads it to decide whether to redraw markers.
		 */
		private static boolean hasCompleted = false;

    	public boolean hasCompleted()
    	{
    		return hasCompleted;
    	}
    	
    	public boolean isRunning()
    	{
    		return isRunning.get();
    	}
    	    	
		@Override
		protected Boolean doInBackground(PlacesToWatchFragment... fragment) 
		{
			Log.i(TAG, "Map init start");
			
			boolean result = false;
	
			if (fragment != null) 
			{
				placesFragment = fragment[0];
				
				SupportMapFragment mapFrag = placesFragment.mMapFragment;
				
				// Gives up after about two seconds (20 attempts, each followed by a 100 ms sleep)
				// and returns false.
				final int maxAttempts = 20;
				
				for(int i=0; i < maxAttempts; i++)
				{
					// Writes the fragment's mMap from the background thread; the first non-null
					// map ends the loop with true.
					placesFragment.mMap = mapFrag.getMap();
					if(placesFragment.mMap != null)
					{
						result = true;
						break;
					}
					
					try
					{
						Thread.sleep(100); // wait before trying again
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
			
			return result;
		}

	    @Override
		protected void onPostExecute(Boolean success)
	    {
			// Cleared before the success check, so after a failed or detached run the next
			// onResume can start another task.
			isRunning.set(false);
	    	// A null activity means the fragment is detached; then nothing is drawn and
	    	// hasCompleted stays false, so init is retried later.
	    	if(success && placesFragment.getActivity() != null)
	    	{
	    		Log.i(TAG, "Map ready");
        		        		
        		placesFragment.mMap.setMyLocationEnabled(true);
                
                // populate markers
                RequestPlacesToWatch.start();
                
        		// If information is available by now, update map markers.
                ArrayList<WatchGameLocation> placesToWatch = CachedRequestManager.getPlacesToWatch();
                // With cached data, updateMapMarkers both draws the markers and frames the camera;
                // otherwise only the camera is centered, on the device or on the default point.
                if(placesToWatch != null)
                {
            		placesFragment.updateMapMarkers(placesToWatch);
                }
                else
                {
                	// updateMapMarkers places the camera itself, so a move here would cancel its fit.
	                Location currentLocation = placesFragment.getCurrentLocation( placesFragment.mMap);
	                if(currentLocation != null)
	                {
		                CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
		                placesFragment.mMap.moveCamera(center);
	                }
	                else // default location
	                {
	                    // The default coordinates are string resources parsed to Double, so a
	                    // non-numeric value throws NumberFormatException.
	                    Double latitude = Double.valueOf(FrameworkApplication.getInstance().getString(R.string.places_to_watch_default_latitude));
	                    Double longitude = Double.valueOf(FrameworkApplication.getInstance().getString(R.string.places_to_watch_default_longitude));                 
	                    CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
		            	placesFragment.mMap.moveCamera(center);
	                }
                }
                              
                // Reached only on the success branch, after the map has been configured.
                hasCompleted = true;
	    	}
	    }
    }
        
	/**
	 * Uses the map layer's my-location fix first, then the last known network-provider location if
	 * that provider is on; returns null when neither gives a fix.
	 */
	private Location getCurrentLocation(GoogleMap map)
	{
		Location location = mMap.getMyLocation();
		
		if(location == null)
		{
			LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE); 
			if(lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
			{
	            location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
		
		return location;
	}
	
	/**
	 * @description Updates map markers with list of places to watch.
	 * @param placesToWatch array of locations to watch
	 */
	private void updateMapMarkers(final ArrayList<WatchGameLocation> placesToWatch)
	{
	    // Does nothing while the map is not yet available; the map task or a later broadcast draws
	    // the markers.
	    if(mMap != null)
	    {
	    	// Removes every marker first, so repeated calls after each update do not stack
	    	// duplicate markers.
	    	mMap.clear();
	    
			boolean isLocationSetFlag = false;
			
			// With location services off, no markers and no click listener are set, and the camera
			// falls through to the default point below.
			if(locationServicesEnabled())
			{
				// Finds the clicked marker by comparing it with the marker stored on each
				// location, then opens the detail view with that index, the same index the list
				// rows use.
				mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
				{
					@Override
					public void onInfoWindowClick(Marker marker) 
					{
						if(placesToWatch != null)
						{
							for(int x=0; x < placesToWatch.size(); x++)
							{
								WatchGameLocation location = placesToWatch.get(x); 
								Marker locationMarker = location.getMarker();
								if(locationMarker != null)
								{
									if(locationMarker.equals(marker))
									{
										showDetailView(x);
									}
								}
							}
						}
					}					
				});
								
				// Add marker for each place to watch.  
				if(placesToWatch != null && !placesToWatch.isEmpty())
				{
					LatLngBounds.Builder boundBuilder = null;
					
					for(WatchGameLocation location : placesToWatch)
					{
						// Coordinates are stored as integer micro-degrees; for example 40712776 /
						// 1.0E6 gives 40.712776.
						Double latitude = location.microLatitude / 1.0E6;
						Double longitude = location.microLongitude / 1.0E6;
						LatLng ll = new LatLng(latitude, longitude);;
						// A place with either coordinate exactly 0 is treated as having no
						// position, so it gets no marker and does not widen the bounds.
						if(ll.latitude != 0 && ll.longitude != 0)
						{
							Marker marker = mMap.addMarker(new MarkerOptions()
							.position(ll)
							.title(location.name)
							.snippet(location.getDistanceAndTypeString()));
							location.setMarker(marker);
							
							// The builder is created only when a first valid point exists, because
							// LatLngBounds.Builder.build throws IllegalStateException if no point
							// was included.
							if(boundBuilder == null)
							{
								boundBuilder = LatLngBounds.builder();
							}
							
							boundBuilder.include(ll);
						}
					}
								        
					if(boundBuilder != null)
					{
						LatLngBounds bounds = boundBuilder.build();
						// Fits all markers on screen with 50 pixels of padding at the edges.
						CameraUpdate camUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 50);
						mMap.animateCamera(camUpdate);
						
						isLocationSetFlag = true;
					}
				}
				
				// If a zoom for all locations was set, the map is not re-centered on the device, so the bounds animation can finish.
				
				Location currentLocation = getCurrentLocation(mMap);
				if(currentLocation != null && !isLocationSetFlag)
				{
					CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(currentLocation.getLatitude(), currentLocation.getLongitude()));
	                mMap.moveCamera(center);
	                
	                isLocationSetFlag = true;
				}			
			}
						
			// Reached when location services are off, or when no marker had a valid position and
			// there was no device fix; the default point uses the zoom from resources.
			if(!isLocationSetFlag) // default location
			{
				mMap.setMyLocationEnabled(true);
				
                Double latitude = Double.valueOf(FrameworkApplication.getInstance().getString(R.string.places_to_watch_default_latitude));
                Double longitude = Double.valueOf(FrameworkApplication.getInstance().getString(R.string.places_to_watch_default_longitude));                 
                int zoomLevel = Integer.valueOf(FrameworkApplication.getInstance().getString(R.string.places_to_watch_default_zoom));
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), zoomLevel);
                mMap.moveCamera(center);
			}
            
            // Creates contents for marker info window.
            mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter()
			{
				// The view is inflated once for this adapter and reused for every marker, and
				// getInfoContents overwrites its title and snippet on each call.
				private final View contents;
				
				{
					contents = getActivity().getLayoutInflater().inflate(R.layout.info_window_contents, null);
				}
				
				@Override
				public View getInfoWindow(Marker marker) 
				{
					// Returning null keeps the default info window frame and asks getInfoContents
					// for the inner view.
					return null;
				}

				@Override
				public View getInfoContents(Marker marker) 
				{	
					((TextView)contents.findViewById(R.id.info_window_title)).setText(marker.getTitle());
					((TextView)contents.findViewById(R.id.info_window_snippet)).setText(marker.getSnippet());
					
					return contents;
				}
			});
	    }
	}
    
	/**
	 * The Yes button opens the system location settings; the No button only dismisses the dialog.
	 */
	private DialogInterface.OnClickListener locationServicesDialogClickListener = new DialogInterface.OnClickListener() 
	{
	    @Override
	    public void onClick(DialogInterface dialog, int which) 
	    {
	        switch (which)
	        {
	        case DialogInterface.BUTTON_POSITIVE:
	        	Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	            startActivity(intent);
	            break;
	        case DialogInterface.BUTTON_NEGATIVE:
	        	dialog.dismiss();
	            break;
	        }
	    }        
	};
	
    /**
     * Flips between the map and list pages; any other checked id leaves the page as it is.
     */
    private class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) 
        {
        	if(checkedId == R.id.tab_list)
        	{
                viewFlipper.setDisplayedChild(LIST_VIEW);
        	}
        	else if(checkedId == R.id.tab_map)
        	{
                viewFlipper.setDisplayedChild(MAP_VIEW);
        	}
        }
    }
	
    
    /**
     * Both success actions refresh the list from the cache, but markers are redrawn only for
     * UPDATED and only after map init has completed. Before that point, onPostExecute draws the
     * markers itself from the same cache.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() 
    {  
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            try
            {
                if(intent.getAction().equals(getString(R.string.ACTION_WATCH_GAME_LOCATIONS_ADDRESS_LOOKUP_COMPLETE)) ||
                	intent.getAction().equals(getString(R.string.ACTION_WATCH_GAME_LOCATIONS_UPDATED)))
                {
                	ArrayList<WatchGameLocation> placesToWatch = CachedRequestManager.getPlacesToWatch();
                	
                	if(placesToWatch != null)
                	{
                		mPlacesToWatchAdapter.updateItems(placesToWatch);
                		
                		windowFlipper.setDisplayedChild(CONTENT_VIEW);
                                                
                        // Update map if we don't need to initialize it.
                        if(InitializeMap.hasCompleted && intent.getAction().equals(getString(R.string.ACTION_WATCH_GAME_LOCATIONS_UPDATED)))
                        {
                    		updateMapMarkers(placesToWatch);
                        }
                	}
                	else
                	{
                		((TextView)windowFlipper.findViewById(R.id.error_message)).setText(R.string.error_miscellaneous_feed_problems);
                	}
                }
                else if(intent.getAction().equals(getString(R.string.ACTION_WATCH_GAME_LOCATIONS_UPDATE_FAILED)))
                {
            		((TextView)windowFlipper.findViewById(R.id.error_message)).setText(R.string.error_miscellaneous_feed_problems);
                }
            }
            catch(IllegalStateException e)
            {
            	DebugUtils.Log.i(TAG, "IllegalStateException hit. Likely due to fragment not being attached to activity.");
            }
            catch(Exception e)
            {
        		((TextView)windowFlipper.findViewById(R.id.error_message)).setText(R.string.error_miscellaneous_feed_problems);
            	e.printStackTrace();
            }
        }  
    };
}
