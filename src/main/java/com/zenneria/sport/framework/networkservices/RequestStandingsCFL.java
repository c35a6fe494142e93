/*
 * Fetches football league standings on a background thread, from the configured feed or, when no
 * response arrives, from the stored standings, and publishes them for display. start runs a
 * GetFootballStandingsAsyncTask only when no other run holds the shared isRunning flag, which
 * onPostExecute clears. The background step builds West and East division lists sorted by division
 * rank, plus the whole league sorted by points, and returns them in a map keyed by page index.
 * onPostExecute caches that map, broadcasts the standings-updated action and, only after a live
 * download, starts UpdateFootballStandingsInDatabaseTask to replace the stored rows.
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
import com.zenneria.sport.framework.databases.StandingsCFL;
import com.zenneria.sport.framework.databases.StandingsInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RequestStandingsCFL
{
  /**
   * Shared by all calls to start: compareAndSet lets one caller in, and the flag stays true until
   * that run's onPostExecute resets it.
   */
  static AtomicBoolean isRunning = new AtomicBoolean(false);


  /**
   * Returns null instead of a task when a run is already in progress.
   */
  public static GetFootballStandingsAsyncTask start(Context context)
  {
    GetFootballStandingsAsyncTask getFootballStandingsTask = null;
    if (isRunning.compareAndSet(false, true))
    {
      getFootballStandingsTask = new GetFootballStandingsAsyncTask(context);
      getFootballStandingsTask.execute((Void) null);
    }
    return getFootballStandingsTask;
  }


  public static class GetFootballStandingsAsyncTask extends AsyncTask<Void, Void, HashMap<Object, ArrayList<ArrayList<StandingsInterface>>>>
  {
    Context context;
    /**
     * True only after a live download, so standings read from the database are never written back
     * to it.
     */
    boolean updateDatabase = false;
    /**
     * Stays 0 when the cached path is taken, and optInt also gives 0 when the feed lacks the key.
     */
    int lifespan;
    /**
     * Starts empty, so a failed cache read still yields empty pages rather than a null list.
     */
    ArrayList<StandingsInterface> standingsResults = new ArrayList<StandingsInterface>();


    public GetFootballStandingsAsyncTask(Context context)
    {
      this.context = context;
    }


    @Override
    protected HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> doInBackground(Void... serviceInputVar)
    {
      String feedUrl = ConfigManager.getInstance().GetValue("standings_feed_url", R.string.standings_feed_url);

      JSONObject response = null;
      try
      {
        response = NetworkTools.grabHttpJsonObject(feedUrl);
      } catch (Exception e)
      {
        DebugUtils.Log.e("RequestFootballStandings", "JSON download failed for URL " + feedUrl + ". Failed with '" + e.toString() + "'");
      }

      if (response != null)
      {
        lifespan = response.optInt("refreshInterval");
        standingsResults = StandingsCFL.parseStandings(response);
        updateDatabase = true;
      } else
      {
        try
        {
          standingsResults = StandingsCFL.getCachedFootballStandings(context);
        } catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      ArrayList<StandingsInterface> westDivisionList = new ArrayList<StandingsInterface>();
      ArrayList<StandingsInterface> eastDivisionList = new ArrayList<StandingsInterface>();

      // A team whose division matches neither name, ignoring case, shows only in the league list
      // on page 1.
      for (StandingsInterface standings : standingsResults)
      {
        String divisionName = standings.getDivision();
        if (divisionName.equalsIgnoreCase("East Division"))
        {
          eastDivisionList.add(standings);
        } else if (divisionName.equalsIgnoreCase("West Division"))
        {
          westDivisionList.add(standings);
        }
      }

      // Negating compareTo sorts descending: with 14 and 10 points, the 14-point team comes first.
      Comparator<StandingsInterface> pointsSort = new Comparator<StandingsInterface>()
      {
        @Override
        public int compare(StandingsInterface object1, StandingsInterface object2)
        {
          return object1.getPoints().compareTo(object2.getPoints()) * -1;
        }
      };

      Comparator<StandingsInterface> divisionRankSort = new Comparator<StandingsInterface>()
      {
        @Override
        public int compare(StandingsInterface object1, StandingsInterface object2)
        {
          return object1.getDivisionRank().compareTo(object2.getDivisionRank());
        }
      };

      Collections.sort(standingsResults, pointsSort);
      Collections.sort(westDivisionList, divisionRankSort);
      Collections.sort(eastDivisionList, divisionRankSort);

      ArrayList<ArrayList<StandingsInterface>> page1Arrays = new ArrayList<ArrayList<StandingsInterface>>();
      ArrayList<ArrayList<StandingsInterface>> page2Arrays = new ArrayList<ArrayList<StandingsInterface>>();

      page1Arrays.add(westDivisionList);
      page1Arrays.add(eastDivisionList);
      page2Arrays.add(standingsResults);

      // Keys are autoboxed Integers, so readers must look pages up with Integer 0 and 1.
      HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> PageArrays = new HashMap<Object, ArrayList<ArrayList<StandingsInterface>>>();
      PageArrays.put(0, page1Arrays);
      PageArrays.put(1, page2Arrays);

      return PageArrays;
    }


    @Override
    protected void onPostExecute(HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> PageArrays)
    {
      // Runs on the main thread, for live and cached data alike; the flag is cleared last.
      CachedRequestManager.setStandings(PageArrays, lifespan);

      Intent newScoreIntent = new Intent(context.getString(R.string.ACTION_STANDINGS_UPDATED));
      context.sendBroadcast(newScoreIntent);

      if (updateDatabase)
      {
        UpdateFootballStandingsInDatabaseTask updateStandingsTask = new UpdateFootballStandingsInDatabaseTask(context);
        // The database task gets a snapshot of the points-sorted list rather than the list object
        // stored in page 1.
        updateStandingsTask.execute(new ArrayList<StandingsInterface>(standingsResults));
      }

      isRunning.set(false);
    }
  }


  private static class UpdateFootballStandingsInDatabaseTask extends AsyncTask<ArrayList<StandingsInterface>, Void, Void>
  {
    Context context;


    public UpdateFootballStandingsInDatabaseTask(Context context)
    {
      this.context = context;
    }


    @Override
    protected Void doInBackground(ArrayList<StandingsInterface>... standingsToUpdate)
    {
      try
      {
        // All stored rows go before any insert; an exception at any step ends the run and is only
        // printed.
        StandingsCFL.deleteAllFootballStandings(context);

        ArrayList<StandingsInterface> standingsList = standingsToUpdate[0];
        if (standingsList != null)
        {
          // Each element is cast to StandingsCFL, so the list must hold only that type.
          for (StandingsInterface standings : standingsList)
          {
            ((StandingsCFL) standings).insert(context);
          }
        }
      } catch (Exception e)
      {
        e.printStackTrace();
      }
      return null;
    }
  }
}
