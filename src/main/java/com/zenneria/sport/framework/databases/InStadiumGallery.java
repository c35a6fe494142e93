/*
 * Models an in-stadium photo gallery as a recent-updates item. parse copies the gallery fields and
 * its photos from JSON and marks each photo inBowl, and the interface methods then supply the
 * title, date, thumbnail, and the fragment class plus bundle used to open it. Dates stay as
 * strings until getDate parses them with one shared formatter.
 */
package com.zenneria.sport.framework.databases;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.photos.GalleryPhotosFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class InStadiumGallery implements RecentUpdatesInterface {
	public ArrayList<GalleryPhoto> photos;
	public String id;
	public String description;
	public String date;
	public String thumbnailUrl;
	public String name;
	/**
	 * Shared by every gallery and created on the first getDate call, so its pattern comes from the
	 * Resources passed at that time.
	 */
	private static SimpleDateFormat format;

	//----------------------------------------------------------
	public InStadiumGallery() {
		super();
		photos = new ArrayList<GalleryPhoto>();
		id = "";
		description = "";
		date = "";
		thumbnailUrl = "";
		name = "";
	}

	//----------------------------------------------------------
	public static InStadiumGallery parse(JSONObject jObject) {
		InStadiumGallery gallery = new InStadiumGallery();
		// Missing keys become empty strings through optString, so these fields are never null
		// after parse.
		gallery.id = jObject.optString("id");
		gallery.description = jObject.optString("description");
		gallery.date = jObject.optString("date");
		gallery.thumbnailUrl = jObject.optString("thumbnail");
		gallery.name = jObject.optString("name");

		JSONArray jPhotos = jObject.optJSONArray("photos");
		if (jPhotos != null) {
			for (int i = 0; i < jPhotos.length(); i++) {
				GalleryPhoto photo = new GalleryPhoto();
				// Array entries that are not JSON objects are skipped.
				JSONObject jPhoto = jPhotos.optJSONObject(i);
				if (jPhoto != null) {
					photo.init(jPhoto);
					photo.inBowl = true;
					gallery.photos.add(photo);
				}
			}
		}

		return gallery;
	}

	//----------------------------------------------------------
	@Override
	public String getId() {
		return this.id;
	}

	//----------------------------------------------------------
	@Override
	public String getTitle(Resources res) {
		return this.name;
	}

	//----------------------------------------------------------
	@Override
	public String getBody(Resources res) {
		// Every gallery reports the same fixed photos text as its body.
		return res.getString(R.string.photos);
	}

	//----------------------------------------------------------
	@Override
	public Date getDate(Resources res) {
		Date dateObj = null;

		if (format == null) {
			format = new SimpleDateFormat(res.getString(R.string.date_time_format), Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		
		try {
			// An unparsable or empty date is logged and null is returned, which places the gallery
			// among the undated items at the front of InStadiumContent's sorted list.
			dateObj = format.parse(date);
		} catch (ParseException e) {
			Log.i("InStadiumGallery", "Failed to parse date: " + date + "   with pattern: " + res.getString(R.string.date_time_format));
		}
		return dateObj;
	}

	//----------------------------------------------------------
	@Override
	public Boolean isBreaking() {
		return false;
	}

	//----------------------------------------------------------
	@SuppressWarnings("unchecked")
	@Override
	public Class<Fragment> getClassFragment() {
		Class<Fragment> aClass = null;
		try {
			// Resolves the fragment class by its own name; if the lookup fails, the error is
			// printed and null is returned.
			aClass = (Class<Fragment>) Class.forName(GalleryPhotosFragment.class.getName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return aClass;
	}

	//----------------------------------------------------------
	@Override
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("galleryId", id);
		// Always flagged as in-bowl, matching the photos that parse marks.
		bundle.putBoolean("galleryInBowl", true);
		return bundle;
	}

	//----------------------------------------------------------
	@Override
	public Intent getIntent(Activity mActivity) {
		return null;
	}

	//----------------------------------------------------------
	@Override
	public String getImageUrl() {
		return thumbnailUrl;
	}

	//----------------------------------------------------------
	@Override
	public Drawable getImagePlaceholder() {
		return null;
	}

}
