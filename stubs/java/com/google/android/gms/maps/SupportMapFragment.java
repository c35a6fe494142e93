/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.SupportMapFragment): a
 * support-library fragment that shows a plain grey placeholder saying "Map" instead of map tiles;
 * not the real library. getMap() always returns the same GoogleMap, which keeps its state.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SupportMapFragment extends Fragment
{
	private final GoogleMap mMap = new GoogleMap();

	public SupportMapFragment()
	{
	}

	/**
	 * @param options accepted for the caller's sake; the placeholder has nothing they change
	 */
	public static SupportMapFragment newInstance(GoogleMapOptions options)
	{
		return new SupportMapFragment();
	}

	/**
	 * Unlike the real fragment, the map is there from the start, even before the view exists.
	 *
	 * @return this fragment's map, never null
	 */
	public GoogleMap getMap()
	{
		return mMap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		FrameLayout placeholder = new FrameLayout(inflater.getContext());
		placeholder.setBackgroundColor(Color.LTGRAY);
		TextView label = new TextView(inflater.getContext());
		label.setText("Map");
		label.setTextColor(Color.DKGRAY);
		placeholder.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return placeholder;
	}
}
