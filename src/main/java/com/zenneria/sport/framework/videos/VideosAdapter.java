/*
 * Backs a list of videos that may be split into two sections. When there are exclusive videos, the
 * list shows an exclusive header, the exclusive rows, a standard header, then the standard rows.
 * With no exclusive videos it shows only standard rows and no headers. getCount, getItem,
 * isEnabled and getView all apply this same position mapping, so a change to the layout must be
 * made in all four. Rows read title, caption, date and thumbnail through the VideosInterface
 * accessors.
 */
package com.zenneria.sport.framework.videos;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.ExclusiveVideos;
import com.zenneria.sport.framework.databases.Videos;
import com.zenneria.sport.framework.databases.VideosInterface;

import java.util.ArrayList;

public class VideosAdapter extends BaseAdapter {

	private static class ViewHolder {
		public ImageView thumbnail;
		public TextView title;
		public TextView body;
		public TextView date;
	}
	
	/**
	 * The update methods keep the caller's list objects themselves. clearExclusiveVideoItems
	 * empties the stored exclusive list in place.
	 */
	private ArrayList<Videos> mStandardVideosList = new ArrayList<Videos>();
	private ArrayList<ExclusiveVideos> mExclusiveVideosList = new ArrayList<ExclusiveVideos>();

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
	    // Header Counts
	    if ( mExclusiveVideosList.size() > 0 ) {
	        // Example: 2 exclusive and 3 standard videos give 3 + 2 + 2 = 7 positions. The header
	        // is at 0, exclusives at 1 and 2, the second header at 3, and standards at 4 to 6.
	        return mStandardVideosList.size() + mExclusiveVideosList.size() + 2;
	    }
	    return mStandardVideosList.size();
	}

	@Override
	public Object getItem(int position) {

	    // Header positions return null.
	    Object vi = null;
	    // Exclusive
	    if ( mExclusiveVideosList.size() > 0 ) {
	        if ( position == 0 ) {
	            // header
	        }
	        else if ( position <= mExclusiveVideosList.size() ) {
                vi = mExclusiveVideosList.get( position - 1 );
            }
	        else if ( position == mExclusiveVideosList.size() + 1) {
	            // header
	        }
	        else {
	            // Subtracting the exclusive count plus the two headers maps position 4 back to
	            // standard index 0 in the example above.
	            vi = mStandardVideosList.get(position  - mExclusiveVideosList.size() - 2 );
	        }
	    }
	    else {
	        vi = mStandardVideosList.get(position);
	    }
	    
        return vi;
	}

	public void clearExclusiveVideoItems() {
		mExclusiveVideosList.clear();
		notifyDataSetChanged();
	}

	public void updateExclusiveVideoItems(ArrayList<ExclusiveVideos> exclusiveVideosList) {
		mExclusiveVideosList = exclusiveVideosList;
		notifyDataSetChanged();
	}
	
	public void updateVideoItems(ArrayList<Videos> videosList) {
		mStandardVideosList = videosList;
		notifyDataSetChanged();
	}
	
	@Override
	public boolean areAllItemsEnabled() {
	    // Returns false because header rows are not clickable, so the list asks isEnabled for each
	    // position.
	    return false;
	}
	
	@Override
    public boolean isEnabled (int position) {
	    boolean valid = false;
	    if ( mExclusiveVideosList.size() > 0 ) {
	        if ( position == 0 || position == mExclusiveVideosList.size() + 1) {
	            // header
	        }
	        else {
	            valid = true;
	        }
	    }
	    else {
	        valid = true;
	    }
	    
        return valid;
    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    
	    // process possible header items
	    View child = null;
	    VideosInterface item = null;
	    
        if ( mExclusiveVideosList.size() > 0 ) {
            if ( position == 0 ) {
                // Header views are inflated fresh each time and returned without a holder.
                child = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_header_exclusive, null);
                return child;
            }
            else if ( position <= mExclusiveVideosList.size() ) {
                item = mExclusiveVideosList.get( position - 1 );
            }
            else if ( position == mExclusiveVideosList.size() + 1) {
                child = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_header_standard, null);
                return child;
            }
            else {
                item = mStandardVideosList.get(position  - mExclusiveVideosList.size() - 2 );
            }
        }
        else {
            item = mStandardVideosList.get(position);
        }
	    
	    ViewHolder viewHolder;
		
		// Only views inflated from the row layout carry a ViewHolder tag. The id check ignores
		// recycled header views, and a new row is inflated instead.
		if(convertView != null && convertView.getId() == R.id.video_row) {
			viewHolder = (ViewHolder)convertView.getTag();
		} else {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.videos_row, null);
			viewHolder = new ViewHolder();
			viewHolder.thumbnail = (ImageView)convertView.findViewById(R.id.image);
			viewHolder.title = (TextView)convertView.findViewById(R.id.title);
			viewHolder.body = (TextView)convertView.findViewById(R.id.body);
			viewHolder.date = (TextView)convertView.findViewById(R.id.date);
			convertView.setTag(viewHolder);
		}

		Context context = parent.getContext();
		viewHolder.title.setText(item.getName());
		viewHolder.body.setText(item.getCaption());
		viewHolder.date.setText(item.getDisplayDate(context.getResources()));
		
		// Rows whose thumbnail URL contains a particular host name hide the date line. Other rows
		// must set it back to visible, because row views are recycled.
		if(item.getThumbnailUrl().length() > 0 && item.getThumbnailUrl().contains("neulion")) {
			viewHolder.date.setVisibility(View.GONE);
		} else {
			viewHolder.date.setVisibility(View.VISIBLE);
		}
		
		// Download Item's thumbnail picture.
		Drawable defaultIcon = parent.getContext().getResources().getDrawable(R.drawable.placeholder_image);
		ImageService.DownloadImageScaleType(parent.getContext(), defaultIcon, viewHolder.thumbnail, item.getThumbnailUrl(), ImageView.ScaleType.CENTER_CROP);
		
		return convertView;
	}

}
