/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.Marker): a marker
 * placed on a GoogleMap, keeping the values of the MarkerOptions it was made from; not the real
 * library. Markers compare by identity, as the real ones do.
 */
package com.google.android.gms.maps.model;

public final class Marker
{
	private final LatLng mPosition;
	private final String mTitle;
	private final String mSnippet;

	/**
	 * Used by GoogleMap.addMarker; the app makes markers only through the map.
	 */
	public Marker(MarkerOptions options)
	{
		mPosition = options.getPosition();
		mTitle = options.getTitle();
		mSnippet = options.getSnippet();
	}

	public LatLng getPosition()
	{
		return mPosition;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getSnippet()
	{
		return mSnippet;
	}
}
