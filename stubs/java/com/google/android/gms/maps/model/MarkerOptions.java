/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.model.MarkerOptions): the
 * title and snippet of a marker to add to a map; not the real library. The position is taken and
 * not kept: the placeholder map lists the markers by title.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
	private String mTitle;
	private String mSnippet;

	public MarkerOptions position(LatLng position)
	{
		return this;
	}

	public MarkerOptions title(String title)
	{
		mTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet)
	{
		mSnippet = snippet;
		return this;
	}

	public String getTitle()
	{
		return mTitle;
	}

	public String getSnippet()
	{
		return mSnippet;
	}
}
