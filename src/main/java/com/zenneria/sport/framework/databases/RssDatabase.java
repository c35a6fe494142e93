/*
 * Extends the orchard RSS database to read a feed's items as gallery photos. getPhotos calls
 * getRawPhotos, which resolves the link to a channel id and queries the "Items" table. It then
 * turns each row into a GalleryPhoto whose full and thumbnail URLs are rebuilt from the last path
 * segment of the item's link.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class RssDatabase extends com.zenneria.orchard.rss.RssDatabase {
	
    public String TAG = RssDatabase.class.getSimpleName();
    public static final String TWITPIC_THUMBNAIL_BASE = "http://twitpic.com/show/thumb/";
    public static final String TWITPIC_LARGE_BASE = "http://twitpic.com/show/large/";

	public RssDatabase(Context context) {
		super(context);
	}

	public Cursor getRawPhotos(String link) {
		Cursor cursor = null;
		long channelId = -1;
		// When mDb is null this returns null rather than a cursor, and getPhotos turns that into
		// an empty list.
		if (mDb != null){
			channelId = getFeedId(link);
			// The feed id is passed through GetDefaultChannel, and the query uses that result
			// rather than the raw feed id.
			channelId = this.GetDefaultChannel(channelId);
			cursor = mDb.query("Items", null, "_channel_id=?", new String[]{String.valueOf(channelId)}, null, null, null);
		}
		
		return cursor;
	}
	
	public ArrayList<GalleryPhoto> getPhotos(String link) {
		Cursor c = getRawPhotos(link);
		ArrayList<GalleryPhoto> galleryItemsList = new ArrayList<GalleryPhoto>();
		
		// No cursor when the database is not open
		if (c == null) {
			return galleryItemsList;
		}
				
		for(int i = 0; i < c.getCount(); i++){
			c.moveToPosition(i);
			
			GalleryPhoto photoGalleryItem = new GalleryPhoto();
			photoGalleryItem.id = c.getString(c.getColumnIndex("_id"));
        	photoGalleryItem.galleryId = link;
        	photoGalleryItem.photoDescription = c.getString(c.getColumnIndex("description"));
        	photoGalleryItem.photoUrl = generateFull(c.getString(c.getColumnIndex("link")));
			
			photoGalleryItem.photoInformation = c.getString(c.getColumnIndex("title"));
			photoGalleryItem.thumbnailUrl = generateThumbnail(c.getString(c.getColumnIndex("link")));
        	galleryItemsList.add(photoGalleryItem);
		}

		// getPhotos closes the cursor it obtained; any other caller of getRawPhotos must close its
		// own.
		c.close();
        return galleryItemsList;
	}

    private String generateThumbnail(String pictureURL) {
		// Only the last segment is kept: a link ending in "/abc123" becomes the thumbnail base
		// plus "abc123.jpg". split drops trailing empty strings, so a trailing slash still yields
		// the segment before it.
		String[] temp = pictureURL.split("/");
    	return TWITPIC_THUMBNAIL_BASE + temp[temp.length-1] + ".jpg";
	}

    private String generateFull(String pictureURL) {
		String[] temp = pictureURL.split("/");
    	return TWITPIC_LARGE_BASE + temp[temp.length-1] + ".jpg";
	}
}
