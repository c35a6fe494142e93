/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.LatLngBounds): a
 * latitude/longitude rectangle made with a Builder; not the real library. The placeholder map fits
 * no camera to it, so it keeps no corners; as in the real one, a Builder with no point can't build.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds
{
	private LatLngBounds()
	{
	}

	public static Builder builder()
	{
		return new Builder();
	}

	public static final class Builder
	{
		private boolean mHasPoint = false;

		public Builder include(LatLng point)
		{
			mHasPoint = true;
			return this;
		}

		/**
		 * @throws IllegalStateException when no point was included
		 */
		public LatLngBounds build()
		{
			if (!mHasPoint)
			{
				throw new IllegalStateException("no included points");
			}
			return new LatLngBounds();
		}
	}
}
