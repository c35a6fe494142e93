package com.zenneria.sport.framework.photos;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.GalleryPhoto;

import java.util.ArrayList;

/**
 * Pages of the slideshow: one ImageView per photo, which is also the page's key object. Each page
 * asks ImageService for the photo's full image; the slideshow's ImageBroadcastReceiver on the
 * ViewPager sets the downloaded bitmap on the page still tagged with that url.
 */
public class PhotoPagerAdapter extends PagerAdapter
{
	private ArrayList<GalleryPhoto> mPhotos = new ArrayList<GalleryPhoto>();

	public void setData(ArrayList<GalleryPhoto> photos)
	{
		mPhotos = photos;
		notifyDataSetChanged();
	}

	/**
	 * Null for a position outside the list.
	 */
	public GalleryPhoto getItem(int position)
	{
		if (position < 0 || position >= mPhotos.size())
		{
			return null;
		}
		return mPhotos.get(position);
	}

	@Override
	public int getCount()
	{
		return mPhotos.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		Context context = container.getContext();
		ImageView page = new ImageView(context);
		page.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(page);
		ImageService.DownloadImage(context, context.getResources().getDrawable(R.drawable.placeholder_image_large), page, mPhotos.get(position).photoUrl);
		return page;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}
}
