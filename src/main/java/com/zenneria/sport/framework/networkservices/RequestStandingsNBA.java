/*
 * Fetches basketball standings on a background thread from the configured feed, or reads the
 * stored standings when no response arrives, and publishes them as three pages. start runs a
 * GetBasketballStandingsAsyncTask only when the shared isRunning flag was clear; onPostExecute
 * resets it. Every team can land in one conference list and one division list in a single pass;
 * division lists are sorted by division rank, conference lists by conference rank, and the full
 * list by points. onPostExecute caches the page map, broadcasts the standings-updated action and,
 * after a live download, starts UpdateBasketballStandingsInDatabaseTask to replace the stored
 * rows.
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
import com.zenneria.sport.framework.databases.StandingsInterface;
import com.zenneria.sport.framework.databases.StandingsNBA;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RequestStandingsNBA
{
  /**
   * compareAndSet in start admits one run at a time; the flag stays set until that run's
   * onPostExecute.
   */
  static AtomicBoolean isRunning = new AtomicBoolean(false);


  /**
   * Returns null, starting nothing, when a run is already in progress.
   */
  public static GetBasketballStandingsAsyncTask start(Context context)
  {
    GetBasketballStandingsAsyncTask getBasketballStandingsTask = null;
    if (isRunning.compareAndSet(false, true))
    {
      getBasketballStandingsTask = new GetBasketballStandingsAsyncTask(context);
      getBasketballStandingsTask.execute((Void) null);
    }
    return getBasketballStandingsTask;
  }


  public static class GetBasketballStandingsAsyncTask extends AsyncTask<Void, Void, HashMap<Object, ArrayList<ArrayList<StandingsInterface>>>>
  {
    Context context;
    /**
     * True only for data from the feed, so stored standings are never written back.
     */
    boolean updateDatabase = false;
    /**
     * Remains 0 on the cached path or when the feed lacks the key, since optInt defaults to 0.
     */
    int lifespan;
    /**
     * Starts empty so a failed cache read still produces three pages of empty lists.
     */
    ArrayList<StandingsInterface> standingsResults = new ArrayList<StandingsInterface>();


    public GetBasketballStandingsAsyncTask(Context context)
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
        DebugUtils.Log.e("RequestBasketballStandings", "JSON download failed for URL " + feedUrl + ". Failed with '" + e.toString() + "'");
      }

      // A failed download is logged and leaves response null, which selects the cached path.
      if (response != null)
      {
        lifespan = response.optInt("refreshInterval");
        standingsResults = StandingsNBA.parseStandings(response);
        updateDatabase = true;
      } else
      {
        try
        {
          standingsResults = StandingsNBA.getCachedBasketballStandings(context);
        } catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      ArrayList<StandingsInterface> westConferenceList = new ArrayList<StandingsInterface>();
      ArrayList<StandingsInterface> eastConferenceList = new ArrayList<StandingsInterface>();
      ArrayList<StandingsInterface> atlanticDivisionList = new ArrayList<StandingsInterface>();
      ArrayList<StandingsInterface> centralDivisionList = new ArrayList<StandingsInterface>();
      ArrayList<StandingsInterface> southeastDivisionList = new ArrayList<StandingsInterface>();
      ArrayList<StandingsInterface> northwestDivisionList = new ArrayList<StandingsInterface>();
      ArrayList<StandingsInterface> southwestDivisionList = new ArrayList<StandingsInterface>();
      ArrayList<StandingsInterface> pacificDivisionList = new ArrayList<StandingsInterface>();

      // Conference and division are checked independently, so an Eastern team in the Atlantic
      // division is added to both eastConferenceList and atlanticDivisionList.
      for (StandingsInterface standings : standingsResults)
      {
        String conferenceName = standings.getConference();
        if (conferenceName.equalsIgnoreCase("Eastern"))
        {
          eastConferenceList.add(standings);
        } else if (conferenceName.equalsIgnoreCase("Western"))
        {
          westConferenceList.add(standings);
        }

        // Names match ignoring case; a division outside these six leaves the team off page 0 but
        // still on page 1 if its conference matches, and always on page 2.
        String divisionName = standings.getDivision();
        if (divisionName.equalsIgnoreCase("Atlantic"))
        {
          atlanticDivisionList.add(standings);
        } else if (divisionName.equalsIgnoreCase("Central"))
        {
          centralDivisionList.add(standings);
        } else if (divisionName.equalsIgnoreCase("Southeast"))
        {
          southeastDivisionList.add(standings);
        } else if (divisionName.equalsIgnoreCase("Northwest"))
        {
          northwestDivisionList.add(standings);
        } else if (divisionName.equalsIgnoreCase("Southwest"))
        {
          southwestDivisionList.add(standings);
        } else if (divisionName.equalsIgnoreCase("Pacific"))
        {
          pacificDivisionList.add(standings);
        }
      }

      // Descending by points: with 50 and 42 points compareTo is negative, the negation makes it
      // positive, so the 50-point team comes first. Collections.sort is stable, so ties keep their
      // incoming order.
      Comparator<StandingsInterface> pointsSort = new Comparator<StandingsInterface>()
      {
        @Override
        public int compare(StandingsInterface object1, StandingsInterface object2)
        {
          return object1.getPoints().compareTo(object2.getPoints()) * -1;
        }
      };

      // Orders the two conference lists for page 1 by ascending conference rank.
      Comparator<StandingsInterface> conferenceRankSort = new Comparator<StandingsInterface>()
      {
        @Override
        public int compare(StandingsInterface object1, StandingsInterface object2)
        {
          return object1.getConferenceRank().compareTo(object2.getConferenceRank());
        }
      };

      // Orders each of the six division lists for page 0 by ascending division rank.
      Comparator<StandingsInterface> divisionRankSort = new Comparator<StandingsInterface>()
      {
        @Override
        public int compare(StandingsInterface object1, StandingsInterface object2)
        {
          return object1.getDivisionRank().compareTo(object2.getDivisionRank());
        }
      };

      // Sorting in place reorders standingsResults itself, which is both the page-2 list and the
      // source of the database snapshot.
      Collections.sort(standingsResults, pointsSort);
      Collections.sort(westConferenceList, conferenceRankSort);
      Collections.sort(eastConferenceList, conferenceRankSort);
      Collections.sort(atlanticDivisionList, divisionRankSort);
      Collections.sort(centralDivisionList, divisionRankSort);
      Collections.sort(southeastDivisionList, divisionRankSort);
      Collections.sort(northwestDivisionList, divisionRankSort);
      Collections.sort(southwestDivisionList, divisionRankSort);
      Collections.sort(pacificDivisionList, divisionRankSort);

      ArrayList<ArrayList<StandingsInterface>> page1Arrays = new ArrayList<ArrayList<StandingsInterface>>();
      ArrayList<ArrayList<StandingsInterface>> page2Arrays = new ArrayList<ArrayList<StandingsInterface>>();
      ArrayList<ArrayList<StandingsInterface>> page3Arrays = new ArrayList<ArrayList<StandingsInterface>>();

      // Page 0 holds the six divisions in this fixed order, and readers that index into it rely on
      // that order.
      page1Arrays.add(atlanticDivisionList);
      page1Arrays.add(centralDivisionList);
      page1Arrays.add(southeastDivisionList);
      page1Arrays.add(northwestDivisionList);
      page1Arrays.add(southwestDivisionList);
      page1Arrays.add(pacificDivisionList);

      // Page 1 puts Eastern before Western.
      page2Arrays.add(eastConferenceList);
      page2Arrays.add(westConferenceList);

      // Page 2 holds one list: the whole league by points.
      page3Arrays.add(standingsResults);

      // Keys are autoboxed Integer page indexes 0, 1 and 2, which lookups must use.
      HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> PageArrays = new HashMap<Object, ArrayList<ArrayList<StandingsInterface>>>();
      PageArrays.put(0, page1Arrays);
      PageArrays.put(1, page2Arrays);
      PageArrays.put(2, page3Arrays);

      return PageArrays;
    }


    @Override
    protected void onPostExecute(HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> PageArrays)
    {
      // Runs on the main thread, for live and cached data alike; the flag is cleared only after
      // the cache, broadcast and database task start.
      CachedRequestManager.setStandings(PageArrays, lifespan);

      Intent newScoreIntent = new Intent(context.getString(R.string.ACTION_STANDINGS_UPDATED));
      context.sendBroadcast(newScoreIntent);

      if (updateDatabase)
      {
        UpdateBasketballStandingsInDatabaseTask updateStandingsTask = new UpdateBasketballStandingsInDatabaseTask(context);
        // The database task gets its own copy of the points-sorted list, not the list object
        // stored on page 2.
        updateStandingsTask.execute(new ArrayList<StandingsInterface>(standingsResults));
      }

      isRunning.set(false);
    }
  }


  private static class UpdateBasketballStandingsInDatabaseTask extends AsyncTask<ArrayList<StandingsInterface>, Void, Void>
  {
    Context context;


    public UpdateBasketballStandingsInDatabaseTask(Context context)
    {
      this.context = context;
    }


    @Override
    protected Void doInBackground(ArrayList<StandingsInterface>... standingsToUpdate)
    {
      try
      {
        // The table is emptied first, so it ends up holding just the passed list; any exception
        // stops the run and is only printed.
        StandingsNBA.deleteAllBasketballStandings(context);

        ArrayList<StandingsInterface> standingsList = standingsToUpdate[0];
        if (standingsList != null)
        {
          // Each element is cast to StandingsNBA, so the list must hold only that type.
          for (StandingsInterface standings : standingsList)
          {
            ((StandingsNBA) standings).insert(context);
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
