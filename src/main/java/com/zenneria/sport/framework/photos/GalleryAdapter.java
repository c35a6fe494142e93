/*
 * Binds a list of Gallery records to list rows that show a title, a date and a thumbnail.
 * updateItems swaps in the whole list and notifies observers, after which the list calls getCount,
 * getItem and getView for the visible rows. getView recycles rows through a ViewHolder kept in the
 * view tag, formats the date with a pattern from string resources, and hands the thumbnail to
 * ImageServiceNoScaling with a placeholder.
 */
package com.zenneria.sport.framework.photos;

import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneria.bower.imageservice.ImageServiceNoScaling;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.Gallery;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GalleryAdapter extends BaseAdapter{

	/**
	 * Starts empty so getCount returns 0 before the first updateItems call.
	 */
	private ArrayList<Gallery> mGalleriesList = new ArrayList<Gallery>();	
	/**
	 * Shared by all instances; getView replaces it with a new formatter on each bind.
	 */
	private static SimpleDateFormat format;
	
	@Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids change whenever the list is replaced.
        return position;
    }
    
    @Override
    public int getCount() {
        return mGalleriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGalleriesList.get(position);
    }
	
    public void updateItems(final ArrayList<Gallery> list) {
        // Keeps the caller's list object, not a copy.
        mGalleriesList = list;
        notifyDataSetChanged();
    }
    
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View v = null;
        
        final Object obj = getItem(position);
        if (obj instanceof Gallery) {
        	ViewHolder holder = null;
        	
            // A recycled view is reused only when its id is photo_row; any other view is ignored
            // and a fresh row is inflated, so the tag read here is always a ViewHolder.
            if (convertView != null && convertView.getId() == R.id.photo_row) {
            	holder = (ViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    
                convertView = inflater.inflate(R.layout.photos_row, null);
                holder = new ViewHolder();
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.photos_list_image);
                holder.title = (TextView) convertView.findViewById(R.id.photos_list_title);
                holder.date = (TextView) convertView.findViewById(R.id.photos_list_date);
                convertView.setTag(holder);	
            }

            holder.title.setText(((Gallery)obj).name);
            String stringDate = ((Gallery)obj).date;
            Date date = ((Gallery)obj).getDate(parent.getResources());
            // When getDate gives null the raw date string from the record is shown unchanged;
            // otherwise it is reformatted with the resource pattern and upper-cased.
            if (date != null) {
	            format = new SimpleDateFormat(parent.getContext().getString(R.string.display_date_time_format));
	            stringDate = (format.format(date)).toUpperCase();
            } else {
            	Log.i("GalleryAdapter","There was a problem getting the date from the gallery object");
            }
            holder.date.setText(stringDate);
            
            Drawable defaultDrawable = parent.getContext().getResources().getDrawable(R.drawable.placeholder_image);

            // A null or empty URL skips the download and sets the placeholder directly, so in that
            // case a recycled row does not keep the previous gallery's image.
            if(((Gallery)obj).thumbnailUrl != null && !((Gallery)obj).thumbnailUrl.equalsIgnoreCase("")){
            	ImageServiceNoScaling.DownloadImage(parent.getContext(), defaultDrawable, holder.thumbnail,((Gallery)obj).thumbnailUrl);
            }
            else{
            	holder.thumbnail.setImageDrawable(defaultDrawable);
            }
            
            v = convertView;
        }
        
        return v;
    }
    

    private static class ViewHolder {
    	TextView title;
    	TextView date;
    	ImageView thumbnail;
    }
}
