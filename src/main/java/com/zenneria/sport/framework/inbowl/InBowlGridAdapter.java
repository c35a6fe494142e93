package com.zenneria.sport.framework.inbowl;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.RecentUpdatesInterface;
import com.zenneria.sport.framework.widgets.GridItemWidget;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Grid of in-stadium items, each showing a title, caption, time-ago text and image.
 */
public class InBowlGridAdapter extends BaseAdapter {

	
    private ArrayList<RecentUpdatesInterface> mInBowlContent = new ArrayList<RecentUpdatesInterface>();

    private Drawable placeholder = null;
    
    public void update(ArrayList<RecentUpdatesInterface> inBowlContent) {
        // Holds the caller's list as given. It must not be null, since getCount reads its size.
        mInBowlContent = inBowlContent; 
        notifyDataSetChanged();
    }
    
    
    /**
	 * This function takes a date and returns a string of the time elapsed from that date until now
	 * @param context context used to look up resources
	 * @param actDate the date to measure from
	 * @return the elapsed time text, or an empty string if actDate is null
	 */
	public String getTimeAgoString(Context context, Date actDate){

		String collapsMessage = "";
		
		if (actDate == null){
			return collapsMessage;
		}
		
		Date currentDate = new Date();
		// A date in the future gives a negative value and falls into "just now".
		long millisecondsSincePost = currentDate.getTime() - actDate.getTime();

		//Less than one min
		if(millisecondsSincePost < 60 * 1000){
			collapsMessage = context.getResources().getString(R.string.just_now);
		}else{
			//Less than an hour
			long minutesSincePost = millisecondsSincePost / (60 * 1000);
			if (minutesSincePost < 60){
				// The cast to int cannot overflow because each branch keeps the value under 60, 24
				// or 7.
				collapsMessage = context.getResources().getQuantityString(R.plurals.minutes_ago, (int)minutesSincePost, minutesSincePost);
			}else{
				//Less than a day
				long hoursSincePost = minutesSincePost / (60);
				if(hoursSincePost < 24){
					collapsMessage = context.getResources().getQuantityString(R.plurals.hours_ago, (int)hoursSincePost, hoursSincePost);
				}else{
					//Less than a week
					long daysSincePost = hoursSincePost / (24);
					if(daysSincePost < 7){
						collapsMessage = context.getResources().getQuantityString(R.plurals.days_ago, (int)daysSincePost, daysSincePost);
					}else{
						// From 7 days on, the date itself is shown in the resource pattern,
						// upper-cased.
						SimpleDateFormat sdf = new SimpleDateFormat(context.getResources().getString(R.string.recent_updates_display_date_format));
						collapsMessage = sdf.format(actDate).toUpperCase();
					}
				}
			}
		}

		return collapsMessage;
	}

	

    @Override
    public int getCount() {
        return mInBowlContent.size();
    }

    @Override
    public Object getItem(int position) {
    	return mInBowlContent.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change when the list is replaced.
        return position;
    }

 
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
        Context context = parent.getContext();

    	RecentUpdatesInterface item = mInBowlContent.get(position); 
    	GridItemWidget widget;
    	
    	if(item != null){
	        if (convertView == null) {
	        	
	        	//Calculate the correct width for the grid image
	            int screenWidth = FrameworkApplication.getScreenWidth();
	    		int numOfColumns = context.getResources().getInteger(R.integer.news_grid_number_of_columns);
	    		int horizontalSpacing = context.getResources().getDimensionPixelSize(R.dimen.news_grid_horizontal_vertical_spacing);
	    		// Full width minus the gaps, shared between the columns: a 720 px screen with 2
	    		// columns and 10 px spacing gives (720 - 10) / 2 = 355.
	    		int columnWidth = (screenWidth - ((numOfColumns - 1) * horizontalSpacing))/numOfColumns;
	        	
	            widget = new GridItemWidget(parent.getContext(), columnWidth);//The second parameter is the width of the image frame
	        } else {
	            widget = (GridItemWidget) convertView;
	        }
	
	        widget.setTitle(item.getTitle(context.getResources()));
	        widget.setCaption(item.getBody(context.getResources()));
	        widget.setDate(getTimeAgoString(context, item.getDate(context.getResources())));
	        
	        //load the main image:
	        if(placeholder==null)
				placeholder = parent.getContext().getResources().getDrawable(R.drawable.placeholder_image_large);
	        
	        ImageService.DownloadImageAsync(parent.getContext(), placeholder, widget.getImageView(), widget.getViewWidth(), widget.getViewHeight(), item.getImageUrl(), ImageView.ScaleType.CENTER_CROP);
    	} else {
        	// A null item yields a null view.
        	widget = null;
    	}
        
        return widget;
    }

	
}
