/*
 * Backs the places-to-watch list with the list it was last given, showing each place's name plus
 * either its distance-and-type text or its establishment type. updateItems swaps in the caller's
 * list by reference and redraws.
 */
package com.zenneria.sport.framework.maps;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.WatchGameLocation;

import java.util.ArrayList;

/**
 * @description List adapter for places to watch list.
 */
public class PlacesToWatchListAdapter extends BaseAdapter
{
	private ArrayList<WatchGameLocation> mPlacesToWatch = null;

	/**
	 * @description Update items and re-draw view.
	 * 
	 * @param placesToWatch Array of items to replace view with.
	 */
	public void updateItems(ArrayList<WatchGameLocation> placesToWatch)
	{
		// Keeps the caller's list itself, so later changes to that list show up at the next
		// redraw.
		mPlacesToWatch = placesToWatch;
		notifyDataSetChanged();
	}
	
	public ArrayList<WatchGameLocation> getPlacesToWatch()
	{
		return mPlacesToWatch;
	}

	@Override
	public int getCount()
	{
		// Before the first updateItems call this returns 0, so the ListView never calls getItem or
		// getView on the null list.
		return mPlacesToWatch == null ? 0 : mPlacesToWatch.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mPlacesToWatch.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Parses the location's string id: "42" gives 42, while null, empty or non-numeric ids
		// such as "a7" give 0, so several rows can share id 0.
		long id = 0;

		try
		{
			String preParseId = mPlacesToWatch.get(position).id;
			if (preParseId != null && preParseId.length() > 0)
				id = Integer.valueOf(preParseId);
		}
		catch (NumberFormatException nfe)
		{
		}

		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{		
		// Recycling views for speed.
		if (convertView == null)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			convertView = inflater.inflate(R.layout.places_to_watch_item_layout, null);
		}

		WatchGameLocation location = mPlacesToWatch.get(position);

		((TextView)convertView.findViewById(R.id.location_name)).setText(location.name);
		
		// Shows the distance-and-type text when the place has address data or a non-empty latitude
		// string; otherwise shows only its establishment type.
		if(location.hasAddressData() || location.latitude.length() > 0)
		{
			((TextView)convertView.findViewById(R.id.location_details)).setText(location.getDistanceAndTypeString());			
		}
		else
		{
			((TextView)convertView.findViewById(R.id.location_details)).setText(location.establishment_type);			
		}
					
		return convertView;
	}
}
