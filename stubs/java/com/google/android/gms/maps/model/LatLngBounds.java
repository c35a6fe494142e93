/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.LatLngBounds): a
 * latitude/longitude rectangle made with a Builder; not the real library. Bounds that cross the
 * 180th meridian are not handled: the builder keeps plain minimum and maximum longitudes.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds
{
	public final LatLng southwest;
	public final LatLng northeast;

	private LatLngBounds(LatLng southwest, LatLng northeast)
	{
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static Builder builder()
	{
		return new Builder();
	}

	/**
	 * Grows a rectangle around every point included.
	 */
	public static final class Builder
	{
		private boolean mHasPoint = false;
		private double mSouth;
		private double mWest;
		private double mNorth;
		private double mEast;

		public Builder include(LatLng point)
		{
			if (!mHasPoint)
			{
				mSouth = point.latitude;
				mNorth = point.latitude;
				mWest = point.longitude;
				mEast = point.longitude;
				mHasPoint = true;
			}
			else
			{
				mSouth = Math.min(mSouth, point.latitude);
				mNorth = Math.max(mNorth, point.latitude);
				mWest = Math.min(mWest, point.longitude);
				mEast = Math.max(mEast, point.longitude);
			}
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
			return new LatLngBounds(new LatLng(mSouth, mWest), new LatLng(mNorth, mEast));
		}
	}
}
