/*
 * Supplies news items to an Android grid, building each cell as a GridItemWidget whose width is
 * calculated so that the configured number of columns and the gaps between them fill the screen.
 * For each position, getView fills in the title and caption, a reformatted upper-case date, and a
 * thumbnail that loads asynchronously behind a placeholder. updateItems swaps the backing list and
 * asks the grid to redraw. The date parser is built once and kept in a static field, so every
 * instance of the adapter shares it.
 */
package com.zenneria.sport.framework.news;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.News;
import com.zenneria.sport.framework.widgets.GridItemWidget;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NewsGridAdapter extends BaseAdapter {

	private ArrayList<News> mNewsList = new ArrayList<News>();
	private Drawable placeholder = null;
	/**
	 * Created lazily by the first item that has a date, and its time zone is fixed at that point,
	 * so a later change to mSport has no effect on it.
	 */
	private static SimpleDateFormat inputFormat;

	/**
	 * Keeps a reference to the caller's list rather than a copy, and the list must not be null
	 * because getCount reads its size.
	 */
	public void updateItems(ArrayList<News> newsList) {
		mNewsList = newsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mNewsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the position as the id, so an id does not stay with the same news item after
		// updateItems.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

        // The width is calculated only for new cells, and recycled cells keep the width they were
        // created with.
        if (convertView == null) {
    		Context context = parent.getContext();

            int screenWidth = FrameworkApplication.getScreenWidth();
            int numOfColumns = context.getResources().getInteger(R.integer.news_grid_number_of_columns);
            int spacing = context.getResources().getDimensionPixelSize(R.dimen.news_grid_horizontal_vertical_spacing);
            // For example, a screen width of 1080 with 3 columns and a spacing of 15 gives (1080 -
            // 30) / 3 = 350; integer division drops any remainder.
            int width = (screenWidth - (((numOfColumns - 1) * spacing)))/numOfColumns;
        	
        	convertView = new GridItemWidget(parent.getContext(), width);
        }
        
        GridItemWidget widget = (GridItemWidget)convertView;
        
		News newsItem = mNewsList.get(position);
		
		widget.setTitle(newsItem.title);
		widget.setCaption(newsItem.caption);
		
		String dateString = newsItem.date;
		if (dateString != null && dateString.length() > 0) {
			if (inputFormat == null) {
				inputFormat = new SimpleDateFormat(parent.getResources().getString(R.string.date_time_format), Locale.US);
				// NHL dates are read in the device's time zone and all other sports are read as
				// GMT.
				if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equals("NHL")) {
					inputFormat.setTimeZone(TimeZone.getDefault());
				}
				else {
					inputFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				}
			}
			try {
	            Date date = inputFormat.parse(dateString);
	            SimpleDateFormat dtFormater = new SimpleDateFormat(parent.getResources().getString(R.string.display_date_time_format));
	            dateString = dtFormater.format(date);
            } catch (ParseException e) {
            	// If parsing fails, the raw string is shown instead, still converted to upper
            	// case.
            	Log.i("NewsGridAdapter", "Failed to parse date: " + dateString + "   with pattern: " + parent.getResources().getString(R.string.date_time_format));
            }
		}
		widget.setDate(dateString != null ? dateString.toUpperCase() : "");
		
		// The placeholder is loaded once per adapter and reused for every cell.
		if (placeholder == null)
			placeholder = parent.getContext().getResources().getDrawable(R.drawable.placeholder_image_large);
		ImageService.DownloadImageAsync(parent.getContext(), placeholder, widget.getImageView(),
										widget.getViewWidth(), widget.getViewHeight(), newsItem.thumbnailUrl, ImageView.ScaleType.CENTER_CROP);
        
		return convertView;
	}
}
