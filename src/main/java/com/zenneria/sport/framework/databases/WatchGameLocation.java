package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.utils.MeasureDistance;
import com.google.android.gms.maps.model.Marker;
import com.google.android.maps.GeoPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * WatchGameLocation class represents a single watch game location information. 
 * 
 */
public class WatchGameLocation extends CachedJsonObject{

	/**
	 * Constants
	 */
    private final static String TAG = WatchGameLocation.class.getSimpleName();
    
    /* Refresh Interval **/
    private final static int DEFAULT_REFRESH_INTERVAL = 300;
	
	public String 	id 					= "";
	public String 	name  				= "";
	public String 	establishment_type  = "";
	public String 	address_street		= "";
	public String 	address_city		= "";
	public String 	address_state		= "";
	public String 	address_zip			= "";
	public String 	address_country		= "";
	public String 	url					= "";
	public String 	phone				= "";
	public String 	banner_url 			= "";
	public String 	timestamp 			= "";
	
	public String	latitude			= "";
	public String	longitude			= "";
	public int 		microLatitude 		= 0;
	public int  	microLongitude 		= 0;
	
	private GeoPoint geoPoint = null;
	private Marker marker = null;
	
	/**
	 * Starts at 300, but parseWatchGameLocations overwrites it. optInt gives 0 when the feed has
	 * no refreshInterval.
	 */
	public int 		refreshInterval 	= DEFAULT_REFRESH_INTERVAL;
	
	public WatchGameLocation() {
		super( "id" );
	}
	
	@Override
	protected void init(JSONObject sourceObject) {
		super.init(sourceObject);
		
		// Replaces every "/DEVICE/" segment: "a/DEVICE/b.png" becomes "a/android/b.png". The
		// pattern has no regex metacharacters.
		if(banner_url!=null) banner_url = banner_url.replaceAll("/DEVICE/", "/android/");
	}

	/**
	 * Sets the GeoPoint.
	 * <p>
	 * This method is needed only when geocoder lookup is necessary.
	 * @param geoPoint GeoPoint after geocoder lookup on GeoLocation(the address)
	 */
	public void setGeoPoint(GeoPoint geoPoint){
		// A null geoPoint leaves every field unchanged.
		if(geoPoint != null){
			this.geoPoint = geoPoint;
			microLatitude = geoPoint.getLatitudeE6();
			microLongitude = geoPoint.getLongitudeE6();
			// Microdegrees are converted back to a degree string: 49282730 becomes "49.28273".
			latitude = String.valueOf(microLatitude / 1E6);
			longitude = String.valueOf(microLongitude / 1E6);
		}
	}
	
	/**
	 * Retrieves the GeoPoint. 
	 * <p>
	 * If geoPoint was not set, it is determined from microLatitude and microLongitude
	 * @return GeoPoint GeoPoint of the WatchGameLocation
	 */
	public GeoPoint getGeoPoint(){
		// Built once from the micro values, which are (0,0) if none were set. Later edits to
		// microLatitude or microLongitude do not change it; only setGeoPoint does.
		if(geoPoint == null){
			geoPoint = new GeoPoint(microLatitude, microLongitude);
		}
		return geoPoint;
	}
	
	/**
	 * Will the lat and lng coordinates in the server do the job?
	 * @return true if a geocoder lookup is necessary, false otherwise
	 */
	public boolean requiresGeocoderLookup(){
		// True when either coordinate string is empty. The parser blanks a coordinate it cannot
		// read, so such items land here.
		return latitude == null || latitude.length() == 0 ||
			longitude == null || longitude.length() == 0;
	}
	
	/**
	 * Checks to see if address data is available in the server.
	 */
	public boolean hasAddressData() {
		// True if street or city is non-empty.
		String addressString = address_street + address_city;
		if(addressString != null && addressString.length() != 0){
			return true;
		}
		else {
			return false;
		}
	}
	
	/**
	 * Retrieves the address and formats into a single geocoder lookup query string
	 * @return String String containing address formatted
	 */
	public String getAddressString() {
		// Spaces are removed from the zip only: "V6B 1A1" becomes "V6B1A1". Empty fields leave
		// runs of spaces.
		String addressString = address_street + " " + address_city + " " + 
				address_state + " " + address_zip.replace(" ", "") + " " + address_country;
		
		return addressString;
	}
	

	/**
	 * Formats the address to be displayed in WatchGameDetail Activity
	 * @return String
	 */
	public String getFormattedDetailAddressString(){
		String addressString = "";
		
		// A city without a street gives "". The state is shown only when street and city are both
		// present.
		if(address_street.length() > 0 && address_city.length() > 0){
			// Two format variations in case state is not available
			if(address_state.length() > 0)
				addressString = address_street + "\n" + address_city + ", " + address_state;
			else
				addressString = address_street + "\n" + address_city;
		}
		else if (address_street.length() > 0){
			addressString = address_street;
		}
		
		return addressString;
	}
	
	/**
	 * Formats the distance and venue type for display in list of locations
	 * @return String String containing the distance and venue type
	 */
	public String getDistanceAndTypeString(){
		String formatedDistance = "";
		
		// Get devices last known location using Network Provider
		LocationManager lm = (LocationManager)FrameworkApplication.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		// Can be null when the network provider has no fix. It is passed to MeasureDistance as is.
		Location location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		
		// Set up a location object for this location and its GPS
		Location targetLocation = new Location("target");
		
		targetLocation.setLatitude(microLatitude/1E6);
		targetLocation.setLongitude(microLongitude/1E6);
		
		formatedDistance = MeasureDistance.getFormattedDistanceTo(location, targetLocation);
		
		// The " - " separator is added only when there is distance text, giving "<distance> -
		// <type>" or just "<type>".
		if(!TextUtils.isEmpty(formatedDistance))
			formatedDistance = formatedDistance.concat(" - ");
	
		return formatedDistance + establishment_type;
	}
	
	
	/**
	 * Parses a JSON to retrieve locations
	 * <p>
	 * The resulting list is sorted by name.
	 * 
	 * @param result	JSONObject containing the all watch game locations
	 * @return ArrayList<WatchGameLocation>	
	 */
	public static ArrayList<WatchGameLocation> parseWatchGameLocations( JSONObject result ) {
		WatchGameLocation watchLocation;
		// Returns null, not an empty list, when result is null, "list" is missing or empty, or no
		// entry is an object.
		ArrayList<WatchGameLocation> arrayList = null;
		
		if( result != null ) {
			final JSONArray watchGameArray = result.optJSONArray( "list" );
			
			// Fields that will replicate from global to each item
			int refreshInterval = result.optInt("refreshInterval");
			String timestamp = result.optString("timestamp");

			if( watchGameArray != null && watchGameArray.length() > 0 ) {
				JSONObject watchObject;
				for (int i = 0; i < watchGameArray.length(); i++){
					watchObject = watchGameArray.optJSONObject(i);
					if( watchObject != null ) {
						watchLocation = new WatchGameLocation();
						watchLocation.init(watchObject);
						// Set global fields
						watchLocation.refreshInterval = refreshInterval;
						// timestamp comes from the top level. optString gives "" when it is
						// missing.
						watchLocation.timestamp = timestamp;
						
						if(watchLocation.latitude.length() > 0){
							try{
								// Parsed as a float before scaling, so only about seven
								// significant digits of the degree value survive.
								watchLocation.microLatitude = (int) (Float.valueOf(watchLocation.latitude).floatValue() * 1E6);
							}
							catch (Exception e) {
								// An unreadable value is reset to 0 and "", so
								// requiresGeocoderLookup returns true for this item.
								watchLocation.microLatitude = 0;
								watchLocation.latitude = "";
								DebugUtils.Log.i(TAG, "Failed to convert latitude. Will do a geocoder lookup");
							}
						}
						if(watchLocation.longitude.length() > 0){
							try{
								watchLocation.microLongitude = (int) (Float.valueOf(watchLocation.longitude).floatValue() * 1E6);
							}
							catch (Exception e) {
								watchLocation.microLongitude = 0;
								watchLocation.longitude = "";
								DebugUtils.Log.i(TAG, "Failed to convert longitude. Will do a geocoder lookup");
							}
						}
						
						if( arrayList == null ) {
							arrayList = new ArrayList<WatchGameLocation>();
						}
						
						arrayList.add( watchLocation );
					}
				}
			}
		}
		
		if( arrayList != null && arrayList.size() > 0 ) {
			Collections.sort( arrayList, new Comparator<WatchGameLocation>( ) {
				@Override
				public int compare(WatchGameLocation object1, WatchGameLocation object2) {
					// Sorts by name ignoring case, in place, before returning.
					return object1.name.compareToIgnoreCase( object2.name );
				}
			});
		}
		
		return arrayList;		
	}
	
	/**
	 * Builds a comma separated query string from the address, with spaces replaced by '+'
	 * 
	 * @return String
	 */
	public String getLocationQueryString() {
		String locationQueryString = "";
		String locationQueryStringFormat = "%s,%s,%s,%s,%s";
		
		locationQueryString = String.format(locationQueryStringFormat, address_street, address_city, address_state, address_zip, address_country);
		// Spaces become '+': "1 Main St" becomes "1+Main+St". Empty fields leave adjacent commas,
		// such as ",,".
		locationQueryString = locationQueryString.replace(" ", "+");
					
		return locationQueryString;
	}
	

	/**
	 * Sorts the list in place, nearest first, measured from the last known network-provider
	 * location. A null list, or no known location, is left alone.
	 */
	public static void sortByDistance(ArrayList<WatchGameLocation> watchGameLocations) {
		if( watchGameLocations != null ) {
			// Get devices last known location using Network Provider
			LocationManager lm = (LocationManager)FrameworkApplication.getInstance().getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			final Location myLastKnownLocation = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if( myLastKnownLocation == null ) return;
			
			Collections.sort( watchGameLocations, new Comparator<WatchGameLocation>( ) {
				@Override
				public int compare(WatchGameLocation object1, WatchGameLocation object2) {
 					Location objectLocation1 = new Location("target");
		            objectLocation1.setLatitude(object1.microLatitude/1E6);
		            objectLocation1.setLongitude(object1.microLongitude/1E6);
		            
		            Location objectLocation2 = new Location("target");
		            objectLocation2.setLatitude(object2.microLatitude/1E6);
		            objectLocation2.setLongitude(object2.microLongitude/1E6);
					
					double distance1 = myLastKnownLocation.distanceTo(objectLocation1);
					double distance2 = myLastKnownLocation.distanceTo(objectLocation2);
					// Equal distances compare as 0, so those items keep their relative order under
					// Collections.sort.
					return distance1 == distance2 ? 0 : distance1 < distance2 ? -1 : 1; 
				}
			});
		}
	}
	
	/**
	 * Retrieves a Marker
	 * @return Marker Marker of the WatchGameLocation
	 */
	public Marker getMarker() {
		return this.marker;
	}
	
	/**
	 * Assigns a Marker
	 * @param marker
	 */
	public void setMarker(Marker marker) {
		this.marker = marker;
	}
	
	/**
	 * 
	 * Method used to delete all watch game locations
	 * 
	 * @param context		Context
	 */
	public static void deleteAllWatchGameLocation(Context context) throws Exception {
		deleteAll(context, WatchGameLocation.class);
	}
	
}
