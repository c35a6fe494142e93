/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.CameraUpdate): a camera
 * move made by CameraUpdateFactory and handed to GoogleMap.moveCamera / animateCamera; not the
 * real library. The placeholder map has no camera, so it holds nothing.
 */
package com.google.android.gms.maps;

public final class CameraUpdate
{
	CameraUpdate()
	{
	}
}
