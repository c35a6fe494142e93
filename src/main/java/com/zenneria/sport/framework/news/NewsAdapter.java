/*
 * Feeds a list view with News rows, and updateItems swaps in a whole new list and refreshes the
 * view. Each row shows a title, a caption and a date reformatted for display. It also shows a
 * thumbnail loaded through ImageService, or a shared placeholder image when the item has none.
 */
package com.zenneria.sport.framework.news;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.News;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsAdapter extends BaseAdapter
{
	/**
	 * updateItems keeps the caller's list itself rather than a copy, so later changes to that list
	 * show on the next refresh.
	 */
	private ArrayList<News> mNewsList = new ArrayList<News>();
	private Drawable placeholder = null;
	/**
	 * Created on the first row whose date parses, then reused for every later row.
	 */
	private SimpleDateFormat outputFormat;

	public void updateItems(ArrayList<News> items)
	{
		mNewsList = items;
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position)
	{
		// The row position stands in for the id.
		return position;
	}

	@Override
	public int getCount()
	{
		return mNewsList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mNewsList.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		
		// A recycled row view is reused as is, and a new row is inflated only when none is given.
		if (v == null)
		{
			LayoutInflater vi = LayoutInflater.from(parent.getContext());
			v = vi.inflate(R.layout.news_row, null);
		}

		ImageView image = (ImageView) v.findViewById(R.id.image);
		TextView title = (TextView) v.findViewById(R.id.title);
		TextView body = (TextView) v.findViewById(R.id.body);
		TextView date = (TextView) v.findViewById(R.id.date);

		News newsItem = mNewsList.get(position);
		title.setText(newsItem.title);
		body.setText(newsItem.caption);
		String itemDate = newsItem.date;
		// When getDate returns null, the raw date string is shown, uppercased.
		Date d = newsItem.getDate(parent.getResources());
		if (d != null)
		{
			if (outputFormat == null)
				outputFormat = new SimpleDateFormat(parent.getResources().getString(R.string.display_date_time_format));
			itemDate = outputFormat.format(d);
		}
		else
		{
			Log.i("NewsAdapter", "There was an error getting the date from the News item");
		}
		date.setText(itemDate.toUpperCase());
		
		// The placeholder is loaded once and shared by all rows.
		if (placeholder == null)
			placeholder = parent.getContext().getResources().getDrawable(R.drawable.placeholder_image);
		
		// A null or empty thumbnail URL shows the placeholder at once instead of starting a
		// download.
		if (newsItem.thumbnailUrl != null && newsItem.thumbnailUrl.length() > 0)
		{
			ImageService.DownloadImageAsync(parent.getContext(), placeholder, image, image.getWidth(), image.getHeight(), newsItem.thumbnailUrl, ImageView.ScaleType.CENTER_CROP);
		}
		else
		{
			image.setImageDrawable(placeholder);
		}
		
		return v;
	}
}
