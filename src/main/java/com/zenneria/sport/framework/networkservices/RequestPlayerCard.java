/*
 * Fetches one player's card, choosing the parser, the cache fallback and the database insert from
 * the sport code in FrameworkApplication.mSport. start registers the player id in runningTasks and
 * starts GetPlayerCardAsyncTask. doInBackground downloads the JSON, parses it, reads the saved
 * card when nothing was parsed, and removes the id before returning. onPostExecute caches a
 * non-null card and broadcasts its player id; only a freshly parsed card is saved, through
 * UpdatePlayerCardInDatabaseTask. A sport code outside the four handled leaves the card null, so
 * nothing is cached or broadcast.
 */
package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.PlayerCardCFL;
import com.zenneria.sport.framework.databases.PlayerCardInterface;
import com.zenneria.sport.framework.databases.PlayerCardMLS;
import com.zenneria.sport.framework.databases.PlayerCardNBA;
import com.zenneria.sport.framework.databases.PlayerCardNHL;

import java.util.HashSet;

import org.json.JSONObject;

public class RequestPlayerCard
{
    /**
     * Holds the ids of players being fetched. Different players can load at the same time, but the
     * same id only once. Every access to the set is made while holding its lock.
     */
    private static volatile HashSet<String> runningTasks = new HashSet<String>();

    private static class UpdatePlayerCardInDatabaseTask extends AsyncTask<PlayerCardInterface, Void, Void>
    {
        Context context;
        public UpdatePlayerCardInDatabaseTask(Context context)
        {
            this.context = context;
        }

        @Override
        protected Void doInBackground(PlayerCardInterface... card)
        {
            try 
            {
            	// The cast relies on the card having been built by the branch for the same sport
            	// code; a ClassCastException is caught and only printed, and no sport match means
            	// nothing is saved.
            	if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("CFL"))
            	{
            		((PlayerCardCFL)card[0]).insert(context);
            	}
            	else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL"))
            	{
            		((PlayerCardNHL)card[0]).insert(context);
            	}
            	else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NBA"))
            	{
            		((PlayerCardNBA)card[0]).insert(context);
            	}
            	else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("MLS"))
            	{
            		((PlayerCardMLS)card[0]).insert(context);
            	}
            } 
            catch (Exception e) 
            {
                e.printStackTrace();            
            }
            return null;
        }
    }

    public static GetPlayerCardAsyncTask start(Context context, String playerId)
    {
        // Check and add happen under one lock, so two calls for the same id can't both see it
        // missing; a call for an id already loading returns null.
        synchronized (runningTasks)
        {
        if (runningTasks.contains(playerId) == false)
        {
            runningTasks.add(playerId);
            GetPlayerCardAsyncTask task = new GetPlayerCardAsyncTask(context);
            task.execute(new String[] {playerId});
            return task;
        }

        return null;
        }
    }

    public static class GetPlayerCardAsyncTask extends AsyncTask<String, Void, PlayerCardInterface>
    {
        Context context;
        boolean updateDatabase = false;
        int lifespan;

        public GetPlayerCardAsyncTask(Context context)
        {
            this.context = context;
        }

        @Override
        protected PlayerCardInterface doInBackground(String... params)
        {
            PlayerCardInterface ret = null;
            String playerId = params[0];
            // The player id is appended to the configured URL as is, with no encoding.
            String url = ConfigManager.getInstance().GetValue("team_card_bio_and_stats_feed_url", R.string.team_card_bio_and_stats_feed_url) + playerId;        
            JSONObject json = null;

            try 
            {
                json = NetworkTools.grabHttpJsonObject(url);
            } 
            catch (Exception e) 
            {
                DebugUtils.Log.e("RequestTeamRoster", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
                // Removing here and again below does no harm, as HashSet.remove of an absent id
                // does nothing; each removal takes the set's lock.
                synchronized (runningTasks) { runningTasks.remove(playerId); }
            }

            if (json != null)
            {
            	if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("CFL"))
            	{
            		ret = PlayerCardCFL.parse(json);
            	}
            	else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL"))
            	{
            		// Only this branch passes the player id to its parser; the others get just the
            		// JSON.
            		ret = PlayerCardNHL.parse(playerId, json);
            	}
            	else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NBA"))
            	{
            		ret = PlayerCardNBA.parse(json);
            	}
            	else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("MLS"))
            	{
            		ret = PlayerCardMLS.parse(json);
            	}
            }
            
            // A null card, from a failed download, an unmatched sport code or a parser returning
            // null, triggers the database lookup; updateDatabase stays false then, so a card read
            // back from the database is not written again.
            if (ret != null)
            {
                updateDatabase = true;
            }
            else
            {
                try 
                {
                	if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("CFL"))
                	{
                		ret = PlayerCardCFL.getCachedCFLPlayerCard(context, params[0]);
                	}
                	else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL"))
                	{
                		ret = PlayerCardNHL.getCachedNHLPlayerCard(context, params[0]);
                	}
                	else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NBA"))
                	{
                		ret = PlayerCardNBA.getCachedNBAPlayerCard(context, params[0]);
                	}
                	else if(FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("MLS"))
                	{
                		ret = PlayerCardMLS.getCachedMLSPlayerCard(context, params[0]);
                	}
                } 
                catch (Exception ex) 
                {
                    synchronized (runningTasks) { runningTasks.remove(playerId); }
                    ex.printStackTrace();
                }
            }
            
            // Removed before returning, so the id is free for a new start call before
            // onPostExecute delivers this result on the UI thread.
            synchronized (runningTasks) { runningTasks.remove(playerId); }

            return ret;
        }

        @Override
        protected void onPostExecute(PlayerCardInterface result)
        {

            if (result != null)
            {
                CachedRequestManager.addPlayerCard(result, lifespan);        

                // Notify anyone listening
                Intent broadcastIntent = new Intent(context.getString(R.string.ACTION_PLAYER_CARD_UPDATED));
                // The extra carries the card's own id, so receivers can tell which player's card
                // changed.
                broadcastIntent.putExtra("playerId", result.getPlayerId());
                context.sendBroadcast(broadcastIntent);

                if (updateDatabase == true)
                {
                    // Now save this data to our local db
                    UpdatePlayerCardInDatabaseTask updatePlayerCardTask = new UpdatePlayerCardInDatabaseTask(context);
                    updatePlayerCardTask.execute(result);
                }
            }
        }
    }
}
