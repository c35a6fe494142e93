/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.LatLng): an immutable
 * latitude/longitude pair in degrees; not the real library.
 */
package com.google.android.gms.maps.model;

public final class LatLng
{
	public final double latitude;
	public final double longitude;

	/**
	 * The latitude is clamped to [-90, 90] and the longitude is wrapped into [-180, 180).
	 */
	public LatLng(double latitude, double longitude)
	{
		this.latitude = Math.max(-90.0, Math.min(90.0, latitude));
		if (longitude >= -180.0 && longitude < 180.0)
		{
			this.longitude = longitude;
		}
		else
		{
			this.longitude = ((longitude - 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
		}
	}
}
