/*
 * Downloads the photos of one gallery on a background thread, puts them in the request cache,
 * broadcasts an update and, when fresh data was parsed, rewrites that gallery's saved rows. start
 * guards one static flag, so only one gallery fetch runs at a time. GetPhotosInGalleryAsyncTask
 * picks one of three sources from the gallery id and falls back to saved rows when a JSON download
 * fails. Its onPostExecute hands the list to UpdateGalleryPhotosInDatabaseTask and clears the flag
 * last.
 */
package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.GalleryPhoto;
import com.zenneria.sport.framework.photos.GalleryUtils;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestPhotosInGallery
{
    /**
     * Shared by all galleries: while it is true, start returns null instead of starting or queuing
     * another fetch.
     */
    static AtomicBoolean isRunning = new AtomicBoolean(false);

    private static class UpdateGalleryPhotosInDatabaseTask extends AsyncTask<ArrayList<GalleryPhoto>, Void, Void>
    {
        Context context;
        String galleryId = "";
        public UpdateGalleryPhotosInDatabaseTask(Context context, String galleryId)
        {
            this.context = context;
            this.galleryId = galleryId;
        }

        @Override
        protected Void doInBackground(ArrayList<GalleryPhoto>... params)
        {
            try 
            {
            	// Deleting first makes the saved set match the new list, so photos gone from the
            	// feed don't stay; an exception ends the loop and is only printed, which keeps the
            	// rows inserted before it.
            	GalleryPhoto.deleteGalleryPhotos(context, galleryId);
                ArrayList<GalleryPhoto> copy = params[0];
                for (GalleryPhoto photo : copy)
                {
                    photo.insert(context);
                }
            } 
            catch (Exception e) 
            {
                e.printStackTrace();            
            }
            return null;
        }
    }

    /**
     * compareAndSet flips the flag atomically, so of two racing callers only one gets a task and
     * the other gets null.
     */
    public static GetPhotosInGalleryAsyncTask start(Context context, String galleryId)
    {
        if (isRunning.compareAndSet(false, true) == true)
        {
            GetPhotosInGalleryAsyncTask task = new GetPhotosInGalleryAsyncTask(context);
            task.execute(new String[] {galleryId});
            return task;
        }
        return null;
    }

    public static class GetPhotosInGalleryAsyncTask extends AsyncTask<String, Void, ArrayList<GalleryPhoto>>
    {
        Context context;
        /**
         * Both stay at their defaults (false, 0) for results read back from the database, so those
         * are cached with lifespan 0 and not written back.
         */
        boolean updateDatabase = false;
        int lifespan;
        String galleryId;

        public GetPhotosInGalleryAsyncTask(Context context)
        {
            this.context = context;
        }

        @Override
        protected ArrayList<GalleryPhoto> doInBackground(String... params)
        {
            ArrayList<GalleryPhoto> results = new ArrayList<GalleryPhoto>();
            galleryId = params[0];

            // The id itself picks the source: in this branch it is used as the JSON URL, in the
            // next GalleryPhoto parses it as XML, and otherwise it is appended to the configured
            // feed URL.
            if (GalleryUtils.isTwitPicGallery(galleryId) == true)
            {
                String url = galleryId;
                JSONObject json = null;
                try
                {
                    json = NetworkTools.grabHttpJsonObject(url);                    
                }
                catch (Exception e)
                {
                    DebugUtils.Log.e("RequestPhotosInGallery", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
                }
                // Only a failed download falls back to saved rows; a response without an images
                // array leaves results empty, and that empty list is still cached and broadcast.
                if(json != null)
                {
                    JSONArray jsonPlaces = json.optJSONArray("images");
                    if(jsonPlaces != null)
                    {
                        results = GalleryPhoto.parseTwitPicPhotos(jsonPlaces, galleryId, context.getString(R.string.twitpic_base_url));

                        // An empty parse leaves updateDatabase false, so the delete-then-insert
                        // task does not run; the lifespan is fixed at 300 here, while the feed
                        // branch reads it from the response.
                        if(results.size() > 0)
                        {
                            lifespan = 300;
                            updateDatabase = true;
                        }
                    }
                }
                else
                {
                    try
                    {
                        results = GalleryPhoto.getCachedGalleryPhotos(context, galleryId);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
            } 
            else if (GalleryUtils.isTwitPicGalleryXML(galleryId) == true)
            {
                results = GalleryPhoto.parseTwitPicGalleryXML(galleryId, context.getString(R.string.twitpic_base_url));
                if(results.size() > 0)
                {
                    updateDatabase = true;
                    lifespan = 300;
                }
            }
            else 
            {
                String url = ConfigManager.getInstance().GetValue("photos_for_gallery_feed_url", R.string.photos_for_gallery_feed_url) + galleryId;        
                
                JSONObject json = null;
                try 
                {
                    json = NetworkTools.grabHttpJsonObject(url);
                } 
                catch (Exception e) 
                {
                    DebugUtils.Log.e("RequestPhotosInGallery", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
                }
                
                if (json != null)
                {
                    JSONArray jsonPlaces = json.optJSONArray("list");
                    if (jsonPlaces != null)
                    {
                        // The last argument is true when feedType is absent or empty, since
                        // optString then returns the empty default. Here even an empty list sets
                        // updateDatabase, so the saved rows are deleted and none are inserted.
                        results = GalleryPhoto.parsePhotos(jsonPlaces, galleryId, json.optString("feedType", "").length() == 0);
                        lifespan = json.optInt("refreshInterval");
                        updateDatabase = true;
                    }
                }
                else
                {
                    try 
                    {
                        results = GalleryPhoto.getCachedGalleryPhotos(context, galleryId);
                    } 
                    catch (Exception ex) 
                    {
                        ex.printStackTrace();
                    }
                }
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<GalleryPhoto> result)
        {
            if (result != null)
            {
                // The cache is filled and the broadcast sent before the database task starts, so a
                // receiver that reads the cache on this broadcast sees the new list while rows are
                // still being rewritten.
                CachedRequestManager.addGalleryPhotos(galleryId, result, lifespan);        

                // Notify anyone listening
                Intent broadcastIntent = new Intent(context.getString(R.string.ACTION_GALLERY_PHOTOS_UPDATED));
                context.sendBroadcast(broadcastIntent);

                if (updateDatabase == true)
                {
                    // Now save this data to our local db
                    UpdateGalleryPhotosInDatabaseTask updateEventsInDatabaseTask = new UpdateGalleryPhotosInDatabaseTask(context, galleryId);
                    updateEventsInDatabaseTask.execute(result);
                }
            }
            // Cleared on the UI thread whatever the result, including null.
            isRunning.set(false);
        }
    }
}
