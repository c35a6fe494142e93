/*
 * Stand-in for the Google Maps add-on (com.google.android.maps.GeoPoint): an immutable point in
 * microdegrees (degrees times 1E6); not the real library.
 */
package com.google.android.maps;

public class GeoPoint
{
	private final int mLatitudeE6;
	private final int mLongitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6)
	{
		mLatitudeE6 = latitudeE6;
		mLongitudeE6 = longitudeE6;
	}

	public int getLatitudeE6()
	{
		return mLatitudeE6;
	}

	public int getLongitudeE6()
	{
		return mLongitudeE6;
	}
}
