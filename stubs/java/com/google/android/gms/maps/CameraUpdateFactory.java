/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.CameraUpdateFactory):
 * makes the CameraUpdates the app uses; not the real library. A bounds update centres the camera
 * on the middle of the bounds and keeps the zoom, since the placeholder map has no tiles to fit.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory
{
	private CameraUpdateFactory()
	{
	}

	public static CameraUpdate newLatLng(LatLng latLng)
	{
		return new CameraUpdate(latLng, Float.NaN);
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom)
	{
		return new CameraUpdate(latLng, zoom);
	}

	/**
	 * @param padding space in pixels around the bounds; unused by the placeholder map
	 */
	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding)
	{
		LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2.0,
				(bounds.southwest.longitude + bounds.northeast.longitude) / 2.0);
		return new CameraUpdate(center, Float.NaN);
	}
}
