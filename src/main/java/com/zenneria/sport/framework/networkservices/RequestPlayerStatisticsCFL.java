/*
 * Downloads one statistics feed, splits its entries into offence, defence and special-teams lists,
 * and regroups them into one list per GroupCFL value for the cache. When the download fails, the
 * three lists are read back from the database by label instead. onPostExecute caches and
 * broadcasts the grouped result whatever the outcome. After a fresh download it writes the three
 * raw lists, not the groups, to the database through UpdateFootballStatsInDatabaseTask. A static
 * flag set by start and cleared at the end of onPostExecute keeps to one fetch at a time.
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
import com.zenneria.sport.framework.databases.GroupCFL;
import com.zenneria.sport.framework.databases.PlayerStatisticsCFL;
import com.zenneria.sport.framework.databases.PlayerStatisticsInterface;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestPlayerStatisticsCFL
{
    static AtomicBoolean isRunning = new AtomicBoolean(false);

    private static class UpdateFootballStatsInDatabaseTask extends AsyncTask<ArrayList<ArrayList<PlayerStatisticsInterface>>, Void, Void>
    {
        Context context;
        public UpdateFootballStatsInDatabaseTask(Context context)
        {
            this.context = context;
        }

        @Override
        protected Void doInBackground(ArrayList<ArrayList<PlayerStatisticsInterface>>... params)
        {
            try 
            {
            	// All saved statistics are deleted, then each entry of each inner list is
            	// inserted; because the inner lists are the three raw ones, no entry is stored
            	// twice although the groups repeat entries. An entry that is not a
            	// PlayerStatisticsCFL makes the cast throw, which is caught and only printed.
            	PlayerStatisticsCFL.deleteAllFootballPlayerStatistics(context);
                ArrayList<ArrayList<PlayerStatisticsInterface>> allStats = params[0];
                for(ArrayList<PlayerStatisticsInterface> stats: allStats )
                {
                	for(PlayerStatisticsInterface stat: stats)
                	{
                		((PlayerStatisticsCFL) stat).insert(context);
                	}
                }
            } 
            catch (Exception e) 
            {
                e.printStackTrace();            
            }
            return null;
        }
    }

    public static GetFootballPlayerStatisticsAsyncTask start(Context context)
    {
        // Returns null while a fetch is in flight; compareAndSet lets only one racing caller
        // through.
        if (isRunning.compareAndSet(false, true) == true)
        {
        	GetFootballPlayerStatisticsAsyncTask task = new GetFootballPlayerStatisticsAsyncTask(context);
            task.execute((Void)null);
            return task;
        }
        
        return null;
    }

    public static class GetFootballPlayerStatisticsAsyncTask extends AsyncTask<Void, Void, ArrayList<ArrayList<PlayerStatisticsInterface>>>
    {
        Context context;
        boolean updateDatabase = false;
        int lifespan;
        /**
         * These start as empty lists so the grouping below still works when the response has no
         * statistics array or the database read throws; onPostExecute reads them again to build
         * the database batch.
         */
        ArrayList<PlayerStatisticsInterface> offenceResults = new ArrayList<PlayerStatisticsInterface>();
        ArrayList<PlayerStatisticsInterface> defenceResults = new ArrayList<PlayerStatisticsInterface>();
        ArrayList<PlayerStatisticsInterface> specialResults = new ArrayList<PlayerStatisticsInterface>();

        public GetFootballPlayerStatisticsAsyncTask(Context context)
        {
            this.context = context;
        }

        @Override
        protected ArrayList<ArrayList<PlayerStatisticsInterface>> doInBackground(Void... params)
        {
            String url = ConfigManager.getInstance().GetValue("statistics_feed_url", R.string.statistics_feed_url);
            JSONObject json = null;
            try 
            {
                json = NetworkTools.grabHttpJsonObject(url);
            } 
            catch (Exception e) 
            {
                DebugUtils.Log.e("RequestFootballPlayerStatistics", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
            }

            if (json != null)
            {
                JSONArray jsonPlayerStatistics = json.optJSONArray("statistics");
                // Read before the array check, so a response without statistics still sets the
                // lifespan; optInt gives 0 when refreshInterval is missing.
                lifespan = json.optInt("refreshInterval");
                if (jsonPlayerStatistics != null)
                {
                	// The whole array is passed to each of the three parsers.
                	offenceResults = PlayerStatisticsCFL.parseOffensiveFootballPlayers(jsonPlayerStatistics);
                	defenceResults = PlayerStatisticsCFL.parseDefensiveFootballPlayers(jsonPlayerStatistics);
                	specialResults = PlayerStatisticsCFL.parseSpecialTeamsFootballPlayers(jsonPlayerStatistics);
                    updateDatabase = true;
                }
            }
            else
            {
                try 
                {
                	// One query per side, selecting rows by their label column; an exception stops
                	// the remaining queries, leaving the later lists empty.
                	offenceResults = PlayerStatisticsCFL.getCachedFootballPlayerStatistics(context,"label=?", new String[]{"Offence"});
                	defenceResults = PlayerStatisticsCFL.getCachedFootballPlayerStatistics(context,"label=?", new String[]{"Defence"});
                	specialResults = PlayerStatisticsCFL.getCachedFootballPlayerStatistics(context,"label=?", new String[]{"Special Teams"});
                } 
                catch (Exception e) 
                {
                    e.printStackTrace();
                }
            }
            
            ArrayList<PlayerStatisticsInterface> passersResults = new ArrayList<PlayerStatisticsInterface>();
            ArrayList<PlayerStatisticsInterface> rushersResults = new ArrayList<PlayerStatisticsInterface>();
            ArrayList<PlayerStatisticsInterface> receiverResults = new ArrayList<PlayerStatisticsInterface>();
            ArrayList<PlayerStatisticsInterface> kickerResults = new ArrayList<PlayerStatisticsInterface>();
            ArrayList<PlayerStatisticsInterface> punterResults = new ArrayList<PlayerStatisticsInterface>();
            ArrayList<PlayerStatisticsInterface> defenceAllResults = new ArrayList<PlayerStatisticsInterface>();
            ArrayList<PlayerStatisticsInterface> specialAllResults = new ArrayList<PlayerStatisticsInterface>();
            
            // Each offence entry goes only to the groups for its position, compared ignoring case:
            // a QB entry lands in passers and rushers, an FB or RB in rushers and receivers, an SB
            // or WR in receivers, and any other position in none of these. getPosition must not
            // return null here.
            for(PlayerStatisticsInterface stats: offenceResults)
            {
            	String pos = stats.getPosition();
            	if(pos.equalsIgnoreCase("QB"))
            	{
            		passersResults.add(stats);
            		rushersResults.add(stats);
            		continue;
            	}
            	
            	if(pos.equalsIgnoreCase("FB") || pos.equalsIgnoreCase("RB"))
            	{
            		rushersResults.add(stats);
            		receiverResults.add(stats);
            		continue;
            	}
            	
            	if(pos.equalsIgnoreCase("SB") || pos.equalsIgnoreCase("WR"))
            	{
            		receiverResults.add(stats);
            		continue;
            	}
            }
            
            //Add kick stats for all special teams players, without filtering by position
            kickerResults.addAll(specialResults);
            
            //Add punt stats for all special teams players, without filtering by position
            punterResults.addAll(specialResults);
            
            //Add all defence
            defenceAllResults.addAll(defenceResults);
            
            //Add all Special
            specialAllResults.addAll(offenceResults);
            // The special teams group gets all three sides in offence, defence, special order, so
            // every entry here may also appear in another group.
            specialAllResults.addAll(defenceResults);
            specialAllResults.addAll(specialResults);
            
            //Prepare for return
            ArrayList<ArrayList<PlayerStatisticsInterface>> retVal = new ArrayList<ArrayList<PlayerStatisticsInterface>>();
            // The result follows the declaration order of GroupCFL.values(), so the list at index
            // i belongs to the i-th group; a group with no branch here adds no list and shifts
            // every later index down by one.
            for(GroupCFL group: GroupCFL.values()) {
            	if(group.equals(GroupCFL.PASSERS)) {
            		retVal.add(passersResults);
            	}
            	else if(group.equals(GroupCFL.RUSHERS)) {
            		retVal.add(rushersResults);
            	}
            	else if(group.equals(GroupCFL.RECEIVERS)) {
            		retVal.add(receiverResults);
            	}
            	else if(group.equals(GroupCFL.KICKERS)) {
            		retVal.add(kickerResults);
            	}
            	else if(group.equals(GroupCFL.PUNTERS)) {
            		retVal.add(punterResults);
            	}
            	else if(group.equals(GroupCFL.DEFENCE)) {
            		retVal.add(defenceAllResults);
            	}
            	else if(group.equals(GroupCFL.SPECIAL_TEAMS)) {
            		retVal.add(specialAllResults);
            	}
            }
            
            return retVal;
        }

        @Override
        protected void onPostExecute(ArrayList<ArrayList<PlayerStatisticsInterface>> result)
        {
            // Runs whatever the download outcome, so after a failed download with no saved rows
            // setStats still receives seven empty groups with lifespan 0.
            CachedRequestManager.setStats(result, lifespan);

            // Notify anyone listening
            Intent broadcastIntent = new Intent(context.getString(R.string.ACTION_STATISTICS_UPDATED));
            context.sendBroadcast(broadcastIntent);

            if (updateDatabase == true)
            {
                // Now save this data to our local db
                UpdateFootballStatsInDatabaseTask updateStatsTask = new UpdateFootballStatsInDatabaseTask(context);               
                // The database batch holds the three raw lists in offence, defence, special order
                // rather than the grouped result, whose lists repeat entries.
                ArrayList<ArrayList<PlayerStatisticsInterface>> forUpdateInDatabase = new ArrayList<ArrayList<PlayerStatisticsInterface>>();
                forUpdateInDatabase.add(offenceResults);
                forUpdateInDatabase.add(defenceResults);
                forUpdateInDatabase.add(specialResults);
                updateStatsTask.execute(forUpdateInDatabase);
            }
            // Cleared last, on the UI thread, regardless of outcome; until here start keeps
            // returning null.
            isRunning.set(false);
        }
    }
}
