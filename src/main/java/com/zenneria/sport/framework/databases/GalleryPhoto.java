/*
 * Turns photo data from a JSON feed, a JSON list of short ids, or an RSS-style XML feed into
 * GalleryPhoto objects, and reads or replaces them in the CachedJsonObject cache. The JSON and XML
 * parsers build detached lists and store nothing. Only the Context overload of parsePhotos writes
 * to the cache: it first deletes every cached GalleryPhoto, then hands the rewritten array to
 * parseList. That overload and all getCachedGalleryPhotos overloads are static synchronized, so
 * they share the class lock and a cache read cannot run between its delete and its reparse. Photos
 * compare equal by id.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;

import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.FrameworkApplication;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GalleryPhoto extends CachedJsonObject {

	/**
	 * Path pieces placed between the base URL and a photo id: the large piece gives the full-size
	 * address and the thumb piece gives the small one.
	 */
	private static final String TWITPIC_THUMB_URL = "/thumb/";
	private static final String TWITPIC_LARGE_URL = "/large/";
	
	/**
	 * Identity of the photo: equals compares only this field, and the constructor passes its name
	 * to CachedJsonObject. It starts as the empty string, so two photos that never received an id
	 * compare equal.
	 */
	public String id = "";
	/**
	 * Every parser sets this after loading the other fields: to the caller's gallery id, to the
	 * feed URL in the XML parser, or to the island id injected into the JSON. The cache queries
	 * filter on this column.
	 */
	public String galleryId = "";
	public String photoDescription = "";
	public String photoUrl = "";
	public String photoInformation = "";
	public String thumbnailUrl = "";
    public String publishDate = "";
    
    public boolean inBowl = false;

	public GalleryPhoto() {
		super("id");
	}
	
    /**
     * Builds photos from a JSON array without touching the cache. Entries that are not JSON
     * objects are skipped, so the result can be shorter than the array, and an empty array gives
     * an empty list.
     */
    public static ArrayList<GalleryPhoto> parsePhotos(JSONArray list, String galleryId, boolean internalMlbImages) {
        ArrayList<GalleryPhoto> photos = new ArrayList<GalleryPhoto>();
        for (int i = 0; i < list.length(); i++) {
            GalleryPhoto photo = new GalleryPhoto();
            JSONObject jsonPhoto = list.optJSONObject(i);
            // Only when the sport matches this value and the caller asks for internal images are
            // the upper-case URL keys renamed to photoUrl and thumbnailUrl, so that they match the
            // field names. Because optString yields the empty string for a missing key, both
            // renamed keys exist afterwards, empty when the source lacked them. The rename edits
            // the caller's JSONObject in place.
            if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equals("NHL")
            		&& internalMlbImages && jsonPhoto != null) {//The NHL JSON needs a little work.
         	    String photoUrl = jsonPhoto.optString("photoURL");
         	    String thumbnailUrl = jsonPhoto.optString("thumbnailURL");
        	    jsonPhoto.remove("photoURL");
        	    jsonPhoto.remove("thumbnailURL");
        	    try {
					jsonPhoto.put("photoUrl", photoUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}	
        	    try {
					jsonPhoto.put("thumbnailUrl", thumbnailUrl);
				} catch (JSONException e) {
					e.printStackTrace();
				}			
            }
            if (jsonPhoto != null) {                
                photo.init(jsonPhoto);
                // Assigned after init so that the caller's gallery id replaces any galleryId value
                // that came from the JSON.
                photo.galleryId = galleryId;
                photos.add(photo);
            }
        }
        return photos;
    }
    
    /**
     * Maps a JSON list of short-id entries to photos and derives both URLs from the id. Example:
     * base B and short_id "abc" give photoUrl B/large/abc and thumbnailUrl B/thumb/abc. A null
     * list yields an empty list.
     */
    public static ArrayList<GalleryPhoto> parseTwitPicPhotos(JSONArray list, String galleryId, String baseTwitPicUrl) {
        ArrayList<GalleryPhoto> photos = new ArrayList<GalleryPhoto>();
        
        if (list == null) return photos;
        
        for (int i = 0; i < list.length(); i++) {
            GalleryPhoto photo = new GalleryPhoto();
            JSONObject jsonPhoto = list.optJSONObject(i);
            if (jsonPhoto != null) {
                photo.galleryId = galleryId;
                photo.id = jsonPhoto.optString("short_id");
                photo.photoDescription = jsonPhoto.optString("message");
                photo.publishDate = jsonPhoto.optString("timestamp");
                // Entries whose short_id is missing or empty are dropped, because no URL can be
                // built from them; optString returns the empty string for a missing key.
                if (photo.id.length() > 0) {
                    photo.photoUrl = baseTwitPicUrl+TWITPIC_LARGE_URL+photo.id;
                    photo.thumbnailUrl = baseTwitPicUrl+TWITPIC_THUMB_URL+photo.id;
                    photos.add(photo);
                }
            }
        }
        return photos;
    }

    /**
     * Generates a thumbnail url from the last slash-separated part of the link.
     */
    private static String generateThumbnail(String baseTwitpicUrl, String linkString){
        // String.split drops trailing empty pieces, so a link ending in a slash yields the segment
        // before that slash. A link ".../p/xyz" gives the id "xyz" and the result B/thumb/xyz.jpg;
        // unlike parseTwitPicPhotos, these URLs get a .jpg suffix.
        String[] elements = linkString.split("/");
        String id = elements[elements.length-1];
        return baseTwitpicUrl+TWITPIC_THUMB_URL+id+".jpg";
    }
    
    /**
     * Uses the same id extraction as generateThumbnail but the large path, so the link ".../p/xyz"
     * becomes B/large/xyz.jpg.
     */
    private static String generateFull(String baseTwitpicUrl, String linkString){
        String[] elements = linkString.split("/");
        String id = elements[elements.length-1];
        return baseTwitpicUrl+TWITPIC_LARGE_URL+id+".jpg";
    }
    
    
    /**
     * Downloads an RSS-style XML feed and turns each item inside a channel into a photo. Three
     * nested loops walk the pull-parser events: the outer one runs until the document ends, the
     * middle one from a channel start tag to its end tag, and the inner one from an item start tag
     * to its end tag, after which the photo is added. Parse and I/O errors are printed and the
     * photos gathered so far are returned.
     */
    public static ArrayList<GalleryPhoto> parseTwitPicGalleryXML(String fullUrlLocation, String baseTwitpicUrl) {
    	ArrayList<GalleryPhoto> photos = new ArrayList<GalleryPhoto>();
    	InputStream inputStream = null;

    	try
    	{   
    		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    		factory.setNamespaceAware(true);
    		XmlPullParser xpp = factory.newPullParser();
    		inputStream = NetworkTools.grabHttpInputStream(fullUrlLocation);
    		xpp.setInput(inputStream, null);

    		int eventType = xpp.getEventType();
    		while (eventType != XmlPullParser.END_DOCUMENT){
    			if(eventType == XmlPullParser.START_TAG) {
    				if(xpp.getName().equalsIgnoreCase("channel") ){
    					do{
    						xpp.next();
    						eventType = xpp.getEventType();
    						if(eventType == XmlPullParser.START_TAG) {
    							if(xpp.getName().equalsIgnoreCase("item")) {
    								GalleryPhoto photo = new GalleryPhoto();
    								// The feed URL is used as the gallery id of every item.
    								photo.galleryId = fullUrlLocation;
 
    								do {
    									xpp.next();
    									eventType = xpp.getEventType();
    									if(eventType == XmlPullParser.START_TAG){
    										String name = xpp.getName();
    										if(name.equalsIgnoreCase("title")){
    											// next() moves from the start tag to the text inside
    											// it. For an empty element the next event is the end
    											// tag, getText returns null, and the field keeps its
    											// default. The replace call rewrites a fixed word in
    											// the text to Android.
    											xpp.next();
    											if (xpp.getText() != null)
    												photo.photoInformation = xpp.getText().replace("iPhone", "Android");
    										}
    										else if(name.equalsIgnoreCase("description")){
    											xpp.next();
    											if (xpp.getText() != null)
    												photo.photoDescription = xpp.getText().replace("iPhone", "Android");
    										}
    										else if(name.equalsIgnoreCase("link")){
    											// Both image URLs come from the last path segment of
    											// the link, through generateThumbnail and
    											// generateFull; they stay empty if the link text is
    											// missing.
    											xpp.next();
    											String link = xpp.getText();
    											if (link != null) {
    												photo.thumbnailUrl = generateThumbnail(baseTwitpicUrl, link);
    												photo.photoUrl = generateFull(baseTwitpicUrl, link);
    											}
    										}
    										else if(name.equalsIgnoreCase("pubDate")){
    											xpp.next();
    											photo.publishDate = xpp.getText();
    										}
    										else if(name.equalsIgnoreCase("guid")){
    											xpp.next();
    											photo.id = xpp.getText();
    										}
    									}
    									else if(eventType==XmlPullParser.END_TAG){
    										// Only the item end tag leaves the inner loop; the end
    										// tags of the fields inside the item are passed over.
    										if(xpp.getName().equalsIgnoreCase("item"))
    											break;
    									}
    								} while(true);
    								photos.add(photo);
    							}
    						}
    						else if(eventType==XmlPullParser.END_TAG){
    							// The channel end tag ends the middle loop, and the outer loop
    							// then resumes with the next event.
    							if(xpp.getName().equalsIgnoreCase("channel"))
    								break;
    						}
    					}while(true);
    				}
    			}
    			// Advancing here also steps past a channel end tag, so a later channel in the same
    			// document is parsed as well.
    			xpp.next();
    			eventType = xpp.getEventType();
    		}
    	}catch(XmlPullParserException xppe){
    		xppe.printStackTrace();
    	}
    	catch(IOException ioe){
    		ioe.printStackTrace();
    	}
    	finally {
    		// Closed in finally so that the network stream is released even after a parse or I/O
    		// error; null means no stream was obtained.
    		if (inputStream != null) {
    			try {
    				inputStream.close();
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    	}
    	return photos;
    }

    

	/**
	 * Returns the cached photos whose galleryId column equals islandId, by passing getCache only a
	 * selection and its argument.
	 */
	public static synchronized ArrayList<GalleryPhoto> getCachedGalleryPhotos(Context context, String islandId) throws Exception {
		return getCache(context, GalleryPhoto.class, null, "galleryId=?", new String[]{islandId}, null);
	}
	
	/**
	 * Removes only the rows of one gallery, matched on galleryId, whereas the Context overload of
	 * parsePhotos clears every gallery.
	 */
	public static void deleteGalleryPhotos(Context context, String islandId) throws Exception {
		delete(context, GalleryPhoto.class, "galleryId=?", new String[]{islandId});
	}

	/**
	 * Replaces the whole GalleryPhoto cache with the given array and returns what parseList
	 * produced. The island id is written into each object first, which edits the caller's array; a
	 * non-object entry throws there, before anything is deleted. The key rename runs on the
	 * serialized text, so every occurrence of photoURL or thumbnailURL changes, whether key or
	 * value. Any exception is printed and null is returned, even when deleteAll has already run.
	 */
	public static synchronized ArrayList<GalleryPhoto> parsePhotos(Context context,JSONArray list, String islandId) {
		ArrayList<GalleryPhoto> galleryPhotos = null;
		try {
			for (int i=0;i<list.length();i++) {
				list.getJSONObject(i).put("galleryId", islandId);
			}

			String listString = list.toString();
			
			//Rename the keys to match the field names photoUrl and thumbnailUrl.
			listString = listString.replaceAll("photoURL", "photoUrl");
			listString = listString.replace("thumbnailURL", "thumbnailUrl");
			JSONArray jsonList = new JSONArray(listString);
			
			// Deletes every cached GalleryPhoto, not only this island's, before the new list is
			// parsed.
			deleteAll(context, GalleryPhoto.class);
			galleryPhotos = parseList(context, jsonList, GalleryPhoto.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return galleryPhotos;
	}

	/**
	 * Returns every cached photo, with no selection.
	 */
	public static synchronized ArrayList<GalleryPhoto> getCachedGalleryPhotos(Context context) throws Exception {
		return getCache(context, GalleryPhoto.class, null, null, null, null);
	}
	
	/**
	 * Passes the projection through, so only the named columns are requested.
	 */
	public static synchronized ArrayList<GalleryPhoto> getCachedGalleryPhotos(Context context, String[] projection) throws Exception {
		return getCache(context, GalleryPhoto.class, projection);
	}
	
	/**
	 * Hands a free-form selection and its arguments to getCache unchanged.
	 */
	public static synchronized ArrayList<GalleryPhoto> getCachedGalleryPhotos(Context context, String where, String[] selectionArgs) throws Exception {
		return getCache(context, GalleryPhoto.class, null, where, selectionArgs, null);
	}

	/**
	 * Equality rests only on id, so two photos from different galleries that share an id compare
	 * equal.
	 */
	@Override
	public boolean equals(Object object) {
		if(this == object) {
			return true;
		} else {
			GalleryPhoto galleryPhoto = (GalleryPhoto)object;
			return this.id.equals(galleryPhoto.id);
		}
	}
}
