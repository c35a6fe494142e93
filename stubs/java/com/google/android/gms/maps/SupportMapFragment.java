/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.SupportMapFragment): a
 * support-library fragment that shows a plain grey placeholder saying "Map" instead of map tiles,
 * with the markers as a list of their titles: a tap on one shows its info window, and a tap on that
 * calls the info window click listener. Not the real library. getMap() always returns the same
 * GoogleMap, which keeps its state.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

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
		LinearLayout placeholder = new LinearLayout(inflater.getContext());
		placeholder.setOrientation(LinearLayout.VERTICAL);
		placeholder.setBackgroundColor(Color.LTGRAY);
		TextView label = new TextView(inflater.getContext());
		label.setText("Map");
		label.setTextColor(Color.DKGRAY);
		label.setGravity(Gravity.CENTER);
		placeholder.addView(label);
		final LinearLayout markers = new LinearLayout(inflater.getContext());
		markers.setOrientation(LinearLayout.VERTICAL);
		placeholder.addView(markers);
		mMap.setOnMarkersChanged(new Runnable()
		{
			public void run()
			{
				showMarkers(markers);
			}
		});
		showMarkers(markers);
		return placeholder;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mMap.setOnMarkersChanged(null);
	}

	private void showMarkers(final LinearLayout markers)
	{
		markers.removeAllViews();
		for (final Marker marker : mMap.markers())
		{
			TextView row = new TextView(markers.getContext());
			row.setText(marker.getTitle());
			row.setTextColor(Color.BLACK);
			row.setPadding(16, 8, 16, 8);
			row.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					View window = mMap.clickMarker(marker);
					if (window != null && window.getParent() == null)
					{
						window.setOnClickListener(new View.OnClickListener()
						{
							public void onClick(View w)
							{
								mMap.clickInfoWindow(marker);
							}
						});
						markers.addView(window, markers.indexOfChild(v) + 1);
					}
				}
			});
			markers.addView(row);
		}
	}
}
