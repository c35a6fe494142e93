/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.GoogleMapOptions): options
 * given to SupportMapFragment.newInstance; not the real library. It holds the one option the app
 * sets, which the placeholder map does not act on.
 */
package com.google.android.gms.maps;

public final class GoogleMapOptions
{
	private boolean mUseViewLifecycleInFragment = false;

	public GoogleMapOptions useViewLifecycleInFragment(boolean useViewLifecycleInFragment)
	{
		mUseViewLifecycleInFragment = useViewLifecycleInFragment;
		return this;
	}
}
