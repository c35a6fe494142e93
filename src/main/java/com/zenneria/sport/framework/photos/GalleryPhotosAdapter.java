/*
 * Feeds GalleryPhoto thumbnails to a grid, one ImageView per cell, loading each through
 * ImageService with a large placeholder. updateItems replaces or clears the held list and notifies
 * the grid, and getPhotoList exposes that same list so callers can open the photo at a grid
 * position.
 */
package com.zenneria.sport.framework.photos;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.GalleryPhoto;

import java.util.ArrayList;

public class GalleryPhotosAdapter extends BaseAdapter {


	private ArrayList<GalleryPhoto> mPhotoGalleryList = new ArrayList<GalleryPhoto>();	
	
	@Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public int getCount() {
        // Returns 0 for a null list so the grid shows no cells.
        return mPhotoGalleryList != null ? mPhotoGalleryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mPhotoGalleryList.get(position);
    }
	
    public void updateItems(final ArrayList<GalleryPhoto> list) {
    	if(list != null){
    		mPhotoGalleryList = list;
    	}
    	else{
    		// A null argument empties whichever list is held, which may be one a caller passed in
    		// earlier.
    		mPhotoGalleryList.clear();
    	}
        notifyDataSetChanged();
    }
    
    public ArrayList<GalleryPhoto> getPhotoList() {
        return mPhotoGalleryList;
    }
    
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View v = null;
        
        final Object obj = getItem(position);
        if (obj instanceof GalleryPhoto) {
        	if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                // Recycled cells are reused as they are; the layout root is cast to ImageView
                // below.
                convertView = inflater.inflate(R.layout.photos_grid_item, parent, false);
            }

        	Context context = parent.getContext();
        	Drawable defaultImage = context.getResources().getDrawable(R.drawable.placeholder_image_large);
        	ImageService.DownloadImage(context, defaultImage, (ImageView) convertView, ((GalleryPhoto)obj).thumbnailUrl);
            
            v = convertView;
        }
        
        return v;
    }
}
