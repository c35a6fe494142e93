/*
 * Holds one photo gallery: parsed from JSON, cached in its database table, and shown as a recent
 * update that opens GalleryPhotosFragment with the gallery's id. One parse path builds an
 * in-memory list and records whether to use the legacy date format. The other path first clears
 * cached rows of the same gallery kind unless it is adding a further page. It then tags each JSON
 * object with the fan-gallery flag and passes the array to the inherited parseList. getDate reads
 * that flag together with the sport name from FrameworkApplication to choose the date pattern.
 */
package com.zenneria.sport.framework.databases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.photos.GalleryPhotosFragment;
import com.zenneria.sport.framework.utils.EasternDaylightParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gallery extends CachedJsonObject implements RecentUpdatesInterface
{
	public String	id					= "";
	public String	thumbnailUrl		= "";
	public String	name				= "";
	public String	featured			= "";
	public String	date				= "";
	/**
	 * Set by the context parse from its isFanGallery argument. isFanGallery() looks at
	 * fanGalleryUrl instead, not at this field.
	 */
	public String	fanGallery			= "";
	public String	fanGalleryUrl			= "";
	public String	fanGalleryEmail			= "";
	
	public String	description			= "";
	
	/**
	 * Public, so it is stored as an integer column. Only the plain parse path sets it.
	 */
	public boolean	useLegacyDateFormat	= false;
	
	public static ArrayList<Gallery> parseGalleries(JSONArray galleryArray,
			boolean useLegacyDateFormat)
	{
		ArrayList<Gallery> galleries = new ArrayList<Gallery>();
		
		for (int i = 0; i < galleryArray.length(); ++i)
		{
			Gallery curGal = new Gallery();
			
			JSONObject jsonGallery = galleryArray.optJSONObject(i);
			if (jsonGallery != null)
			{
				curGal.init(jsonGallery);
				curGal.useLegacyDateFormat = useLegacyDateFormat;
				galleries.add(curGal);
			}
		}
		
		return galleries;
	}
	
	public static synchronized ArrayList<Gallery> parseGalleries(Context context,
			JSONArray galleryArray, boolean isFanGallery, boolean moreGallery)
	{
		ArrayList<Gallery> curGal = null;
		
		try
		{			
			// Remove old galleries from DB
			if (!moreGallery)
			{
				// Matches rows whose fanGallery equals "true" or "false". For example,
				// isFanGallery true with moreGallery false deletes the cached fan galleries before
				// the new list is stored.
				deleteGalleries(context, "fanGallery=?", new String[] { String.valueOf(isFanGallery) });
			}
			
			// fanGallery depends on if it is the fan gallery list
			for (int i = 0; i < galleryArray.length(); ++i)
			{
				// This writes into the caller's JSON array. getJSONObject throws for a non-object
				// element, and the catch below then returns null, possibly after the old rows were
				// already deleted.
				galleryArray.getJSONObject(i).put("fanGallery", isFanGallery);
			}
			
			curGal = parseList(context, galleryArray, Gallery.class);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return curGal;
	}
	
	public static void deleteAllGalleries(Context context)
	{
		deleteAll(context, Gallery.class);
	}
	
	public static void deleteGalleries(Context context, String where, String[] args)
			throws Exception
	{
		delete(context, Gallery.class, where, args);
	}
	
	public static synchronized ArrayList<Gallery> getCachedGalleries(Context context)
			throws Exception
	{
		return getCache(context, Gallery.class, null, null, null, null);
	}
	
	public static synchronized ArrayList<Gallery> getCachedGalleries(Context context, String[] columns)
			throws Exception
	{
		return getCache(context, Gallery.class, columns);
	}
	
	public static synchronized ArrayList<Gallery> getCachedGalleries(Context context,
			String selection, String[] selectionArgs) throws Exception
	{
		return getCache(context, Gallery.class, null, selection, selectionArgs, null);
	}
	
	public Gallery()
	{
		super("id");
	}
	
	@Override
	public boolean equals(Object o)
	{
		if (this == o)
		{
			return true;
		}
		else
		{
			Gallery other = ((Gallery) o);
			return id.equals(other.id);
		}
	}
	
	/**
	 * @return Database ID key
	 */
	@Override
	public String getId()
	{
		return id;
	}
	
	@Override
	public String getTitle(Resources r)
	{
		return name;
	}
	
	@Override
	public String getBody(Resources r)
	{
		return r.getString(R.string.photos);
	}
	
	@Override
	public Date getDate(Resources r)
	{
		// The NHL pattern in the default zone is used only for NHL with the legacy flag. Every
		// other case uses date_time_format in GMT, then falls back to EasternDaylightParser, and
		// returns null if neither parse works.
		SimpleDateFormat format;
		if (FrameworkApplication.mSport != null
				&& FrameworkApplication.mSport.equalsIgnoreCase("NHL") && useLegacyDateFormat)
		{
			format = new SimpleDateFormat(r.getString(R.string.nhl_date_time_format),
					Locale.US);
		}
		else
		{
			format = new SimpleDateFormat(r.getString(R.string.date_time_format), Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		
		Date dateObj = null;
		try
		{
			dateObj = format.parse(date);
		}
		catch (ParseException e)
		{
			dateObj = EasternDaylightParser.getDate(format, date);
			
			if (dateObj == null)
			{
				Log.i("Gallery", "Failed to parse date: " + date + "   with pattern: "
						+ format.toPattern());
			}
		}
		
		return dateObj;
	}
	
	@Override
	public String getImageUrl()
	{
		return thumbnailUrl;
	}
	
	@Override
	public Boolean isBreaking()
	{
		return false;
	}
	
	public boolean isFanGallery()
	{
		// True only when a non-empty fan gallery URL is present.
		return fanGalleryUrl != null && fanGalleryUrl.length()>0;
	}
	
	@Override
	public Class<Fragment> getClassFragment()
	{
		// The class is looked up by its own name and returned through a raw type. It is null only
		// if the lookup fails.
		Class fragmentClass = null;
		try
		{
			fragmentClass = Class.forName(GalleryPhotosFragment.class.getName());
		}
		catch (ClassNotFoundException e1)
		{
			e1.printStackTrace();
		}
		
		return fragmentClass;
	}
	
	@Override
	public Bundle getBundle()
	{
		// The receiving fragment finds this gallery's id under the "galleryId" key.
		Bundle b = new Bundle();
		b.putString("galleryId", id);
		return b;
	}
	
	@Override
	public Intent getIntent(Activity activity)
	{
		// Galleries supply a fragment class and bundle; no intent is built.
		return null;
	}

    @Override
    public Drawable getImagePlaceholder() {
        return null;
    }
}
