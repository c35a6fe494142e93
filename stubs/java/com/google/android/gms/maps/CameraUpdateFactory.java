/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.CameraUpdateFactory):
 * makes the CameraUpdates the app uses; not the real library. The placeholder map has no camera,
 * so the updates carry nothing.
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
		return new CameraUpdate();
	}

	public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom)
	{
		return new CameraUpdate();
	}

	public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding)
	{
		return new CameraUpdate();
	}
}
