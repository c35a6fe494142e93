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

	@Override
	public boolean equals(Object other)
	{
		if (!(other instanceof GeoPoint))
		{
			return false;
		}
		GeoPoint that = (GeoPoint) other;
		return mLatitudeE6 == that.mLatitudeE6 && mLongitudeE6 == that.mLongitudeE6;
	}

	@Override
	public int hashCode()
	{
		return mLatitudeE6 * 31 + mLongitudeE6;
	}

	@Override
	public String toString()
	{
		return mLatitudeE6 + "," + mLongitudeE6;
	}
}
