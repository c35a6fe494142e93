/*
 * Stand-in for the Google Maps Android API (com.google.android.gms.maps.GoogleMap): a map that
 * draws nothing but keeps its markers and listeners; not the real library.
 * clickMarker and clickInfoWindow are stand-in hooks that play a tap on a marker and on its info
 * window, so the app's adapter and click listener can be exercised.
 */
package com.google.android.gms.maps;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap
{
	/**
	 * Supplies the view shown when a marker is tapped.
	 */
	public interface InfoWindowAdapter
	{
		/** Returns the whole info window, or null to use the default frame with getInfoContents. */
		View getInfoWindow(Marker marker);

		/** Returns the body of the default frame, or null for the default body. */
		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener
	{
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> mMarkers = new ArrayList<Marker>();
	private InfoWindowAdapter mInfoWindowAdapter;
	private OnInfoWindowClickListener mOnInfoWindowClickListener;
	private Runnable mOnMarkersChanged;

	GoogleMap()
	{
	}

	public synchronized Marker addMarker(MarkerOptions options)
	{
		Marker marker = new Marker(options);
		mMarkers.add(marker);
		markersChanged();
		return marker;
	}

	/**
	 * Removes every marker.
	 */
	public synchronized void clear()
	{
		mMarkers.clear();
		markersChanged();
	}

	public synchronized void setInfoWindowAdapter(InfoWindowAdapter adapter)
	{
		mInfoWindowAdapter = adapter;
	}

	public synchronized void setOnInfoWindowClickListener(OnInfoWindowClickListener listener)
	{
		mOnInfoWindowClickListener = listener;
	}

	/**
	 * The placeholder shows no map, so there is no camera to move.
	 */
	public void moveCamera(CameraUpdate update)
	{
	}

	public void animateCamera(CameraUpdate update)
	{
	}

	/**
	 * The placeholder has no location layer to show.
	 */
	public void setMyLocationEnabled(boolean enabled)
	{
	}

	/**
	 * The placeholder has no location source, so there is never a fix.
	 *
	 * @return null
	 */
	public Location getMyLocation()
	{
		return null;
	}

	/** The placeholder map's list of markers follows them through this. */
	synchronized void setOnMarkersChanged(Runnable onMarkersChanged)
	{
		mOnMarkersChanged = onMarkersChanged;
	}

	synchronized List<Marker> markers()
	{
		return new ArrayList<Marker>(mMarkers);
	}

	private void markersChanged()
	{
		if (mOnMarkersChanged != null)
		{
			mOnMarkersChanged.run();
		}
	}

	/**
	 * A tap on a marker of the placeholder: the info window it shows, taken from the info window
	 * adapter (getInfoWindow, else getInfoContents).
	 *
	 * @return the view, or null when the marker is not on this map or no adapter view is given
	 */
	View clickMarker(Marker marker)
	{
		InfoWindowAdapter adapter;
		synchronized (this)
		{
			if (!mMarkers.contains(marker))
			{
				return null;
			}
			adapter = mInfoWindowAdapter;
		}
		if (adapter == null)
		{
			return null;
		}
		View window = adapter.getInfoWindow(marker);
		if (window == null)
		{
			window = adapter.getInfoContents(marker);
		}
		return window;
	}

	/**
	 * A tap on the info window of a marker: calls the info window click listener.
	 *
	 * @return true when the marker is on this map and a listener was called
	 */
	boolean clickInfoWindow(Marker marker)
	{
		OnInfoWindowClickListener listener;
		synchronized (this)
		{
			if (!mMarkers.contains(marker))
			{
				return false;
			}
			listener = mOnInfoWindowClickListener;
		}
		if (listener == null)
		{
			return false;
		}
		listener.onInfoWindowClick(marker);
		return true;
	}
}
