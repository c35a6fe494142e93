/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.CameraUpdate): a camera
 * move made by CameraUpdateFactory and applied by GoogleMap.moveCamera / animateCamera; not the
 * real library. It holds only a new camera target and, optionally, a new zoom level.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
	/** Where the camera centres after the update. */
	final LatLng mTarget;
	/** The zoom after the update, or NaN to keep the current zoom. */
	final float mZoom;

	CameraUpdate(LatLng target, float zoom)
	{
		mTarget = target;
		mZoom = zoom;
	}
}
