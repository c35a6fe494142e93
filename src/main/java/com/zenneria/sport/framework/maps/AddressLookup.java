/*
 * Fills in missing coordinates for watch-game locations with Android's Geocoder and then rewrites
 * the stored locations. start() runs the work on an AsyncTask and returns at once. addressLookup()
 * geocodes each location that needs it and writes microdegree coordinates straight onto the passed
 * objects. If anything changed, the task deletes all stored locations and reinserts the list held
 * by CachedRequestManager. It then broadcasts the lookup-complete action whether or not anything
 * changed.
 */
package com.zenneria.sport.framework.maps;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.WatchGameLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AddressLookup {
	
	/**
	 * Callers learn of completion only through the lookup-complete broadcast.
	 */
	public static void start( ArrayList<WatchGameLocation> locationArray ) {
		new AddressLookupAsyncTask( locationArray ).execute();
	}

		
	/*
	 * Geocodes the locations that need it; returns true if any coordinates were updated
	 */
	public static boolean addressLookup( ArrayList<WatchGameLocation> placesToWatch ) {
		 
		boolean updateDatabase = false;
			    
		if ( placesToWatch != null && placesToWatch.size() > 0 ) {
			Context context = FrameworkApplication.getInstance().getApplicationContext();
		
			Geocoder geoCoder = new Geocoder( context, Locale.getDefault() );
			for ( WatchGameLocation placeToWatch : placesToWatch ) {
				if ( placeToWatch.requiresGeocoderLookup() ) {
					try {
						if ( placeToWatch.hasAddressData() ) {
							
							// Asks for at most five matches for the location's address text.
							List<Address> addressList = geoCoder.getFromLocationName( placeToWatch.getAddressString(), 5 );
							if ( addressList != null && addressList.size() > 0 ) {
								// Every match with both coordinates overwrites the previous one,
								// so the last usable match wins.
								for ( Address address : addressList ) {
									if ( address.hasLatitude() && address.hasLongitude() ) {
										// Stores degrees times a million, truncated toward zero.
										// Example: 43.6532 becomes 43653200, which fits easily in
										// an int because latitudes stay within ±90.
										placeToWatch.microLatitude = (int) ( address.getLatitude() * 1E6 );
										placeToWatch.microLongitude = (int) ( address.getLongitude() * 1E6 );
										
										updateDatabase = true;
									}
								}
							}
						}
					} catch ( Exception e ) {
						// A failed lookup for one location is printed, and the loop moves on to
						// the next location.
						e.printStackTrace();
					}
				}
			}
		}
	
		// True when at least one location received coordinates.
		return updateDatabase;
	}
	
	/**
	 * 
	 * Async task for geocoding the locations and storing the results
	 * 
	 */
	private static class AddressLookupAsyncTask extends AsyncTask<Void, Void, Void> {
	
		ArrayList<WatchGameLocation> locationArray = null;
		
		public AddressLookupAsyncTask( ArrayList<WatchGameLocation> _locationArray ) {
			locationArray = _locationArray;
		}
		
		@Override
		protected Void doInBackground( Void... params ) {
			
			Context context = FrameworkApplication.getInstance().getApplicationContext();
			// Any unsaved coordinates are reflected in the store only through the list that
			// getPlacesToWatch returns, which is what gets reinserted.
			if ( addressLookup( locationArray ) ) {
				ArrayList<WatchGameLocation> placesToWatch = CachedRequestManager.getPlacesToWatch();
					
				//  Replace the stored locations
				try {
					// Deleting first makes the stored set exactly match the list. If an insert
					// throws, the remaining locations are not inserted.
					WatchGameLocation.deleteAllWatchGameLocation( context );
					 
					for ( int i = 0 ; i < placesToWatch.size() ; i++ ) {
						placesToWatch.get(i).insert(context);
					}
				}
				catch(Exception e) {
					e.printStackTrace();
				}
			}
						
			// Notify UI thread
			context.sendBroadcast( new Intent( context.getString(R.string.ACTION_WATCH_GAME_LOCATIONS_ADDRESS_LOOKUP_COMPLETE)) );
			return null;
		}
	}

}
