/*
 * Downloads the list of places to watch a game on a background thread, passes it through
 * AddressLookup.addressLookup and WatchGameLocation.sortByDistance, then replaces the cached list
 * and the saved rows. start lets one fetch run at a time through a static flag that onPostExecute
 * clears. doInBackground fetches the application context itself and broadcasts success or failure
 * from the worker thread. onPostExecute caches a successful list, broadcasts the update again and
 * passes the list as an array to UpdatePlacesToWatchInDatabaseTask.
 */
package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.WatchGameLocation;
import com.zenneria.sport.framework.maps.AddressLookup;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RequestPlacesToWatch
{
    private static AtomicBoolean isRunning = new AtomicBoolean(false);

    private static class UpdatePlacesToWatchInDatabaseTask extends AsyncTask<WatchGameLocation, Void, Void>
    {
        Context context;
        public UpdatePlacesToWatchInDatabaseTask(Context context)
        {
            this.context = context;
        }

        @Override
        protected Void doInBackground(WatchGameLocation... params)
        {
            try 
            {
                // Every saved location is deleted before inserting, so the table mirrors the
                // latest list; an exception ends the loop and is only printed.
                WatchGameLocation.deleteAllWatchGameLocation(context);
                for (int i=0; i<params.length; i++)
                {
                    params[i].insert(context);
                }
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }            
            return null;
        }
    }

    public static GetPlacesToWatchAsyncTask start()
    {
        // Returns null while a fetch is in flight, since the flag is reset only in onPostExecute.
        if (isRunning.compareAndSet(false, true) == true)
        {
            GetPlacesToWatchAsyncTask task = new GetPlacesToWatchAsyncTask();
            // From HONEYCOMB on, plain execute runs tasks one after another on a serial executor,
            // so the thread pool lets this download run beside other AsyncTasks; older versions
            // only offer execute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            {
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else
            {
                task.execute((Void)null);
            }
            return task;
        }
        return null;
    }

    public static class GetPlacesToWatchAsyncTask extends AsyncTask<Void, Void, ArrayList<WatchGameLocation>>
    {
        boolean updateDatabase = false;
        Context context;
        int lifespan;

        /**
         * Private, so a task can only be made through start, which holds the running flag for it.
         */
        private GetPlacesToWatchAsyncTask()
        {

        }

        @Override
        protected ArrayList<WatchGameLocation> doInBackground(Void... params)
        {
            ArrayList<WatchGameLocation> results = new ArrayList<WatchGameLocation>();
            // Set here rather than passed in; the broadcasts below and onPostExecute both depend
            // on it being assigned first.
            context = FrameworkApplication.getInstance().getApplicationContext();

            String url = ConfigManager.getInstance().GetValue("places_to_watch_feed_url", R.string.places_to_watch_feed_url);
            JSONObject json = null;
            try 
            {
                json = NetworkTools.grabHttpJsonObject(url);                    
            } 
            catch (Exception e) 
            {
                DebugUtils.Log.e("RequestPlacesToWatch", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
            }

            // A null json means the download threw. On success the update broadcast goes out as
            // soon as parsing is done, and again from onPostExecute once the cache holds the list.
            if (json != null)
            {
                results = WatchGameLocation.parseWatchGameLocations(json);
                AddressLookup.addressLookup(results);
                WatchGameLocation.sortByDistance(results);
                // optInt gives 0 when refreshInterval is absent, and that 0 is passed on as the
                // cache lifespan.
                lifespan = json.optInt("refreshInterval");
                updateDatabase = true;

                // Notify anyone listening that we have successfully updated
                Intent broadcastIntent = new Intent(context.getString(R.string.ACTION_WATCH_GAME_LOCATIONS_UPDATED));
                context.sendBroadcast(broadcastIntent);
            }
            else
            {
                // Notify anyone listening that we have not updated
                Intent broadcastIntent = new Intent(context.getString(R.string.ACTION_WATCH_GAME_LOCATIONS_UPDATE_FAILED));
                context.sendBroadcast(broadcastIntent);

                updateDatabase = false;
            }
            return results;
        }

        @Override
        protected void onPostExecute(ArrayList<WatchGameLocation> result)
        {
            // Only a download that worked replaces the cached locations; a failure keeps them and
            // is announced by the FAILED broadcast alone.
            if (updateDatabase == true)
            {
                CachedRequestManager.setPlacesToWatch(result, lifespan);
                Intent broadcastIntent = new Intent(context.getString(R.string.ACTION_WATCH_GAME_LOCATIONS_UPDATED));
                context.sendBroadcast(broadcastIntent);
            }
            if (updateDatabase == true && result != null)
            {
                // Now save this data to our local db
                UpdatePlacesToWatchInDatabaseTask updatePlacesToWatchTask = new UpdatePlacesToWatchInDatabaseTask(context);
                // toArray sizes the array to the list, matching the varargs that the database task
                // loops over.
                updatePlacesToWatchTask.execute(result.toArray(new WatchGameLocation[ result.size() ]));

            }
            isRunning.set(false);
        }
    }
}
