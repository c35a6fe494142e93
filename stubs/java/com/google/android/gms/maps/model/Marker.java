/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.Marker): a marker
 * placed on a GoogleMap, keeping the MarkerOptions it was made from; not the real
 * library. Markers compare by identity, as the real ones do.
 */
package com.google.android.gms.maps.model;

public final class Marker
{
	private final MarkerOptions mOptions;

	/**
	 * Used by GoogleMap.addMarker; the app makes markers only through the map.
	 */
	public Marker(MarkerOptions options)
	{
		mOptions = options;
	}

	public String getTitle()
	{
		return mOptions.getTitle();
	}

	public String getSnippet()
	{
		return mOptions.getSnippet();
	}
}
