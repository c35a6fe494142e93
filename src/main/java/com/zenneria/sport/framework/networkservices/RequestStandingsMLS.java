/*
 * Fetches soccer standings on a background thread from the configured feed, using the stored
 * standings when no response arrives, and publishes them for display. start launches a
 * GetSoccerStandingsAsyncTask only while the shared isRunning flag is clear; onPostExecute clears
 * it again. Teams are split into two conference lists in the order given by the
 * mls_conference_order resource, each sorted by conference rank, and the full list is sorted by
 * points. Results reach the cache and a broadcast only when at least one team exists, and a live
 * download is then written to the database by UpdateSoccerStandingsInDatabaseTask.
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
import com.zenneria.sport.framework.databases.StandingsMLS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RequestStandingsMLS
{
  /**
   * Set by the single caller whose compareAndSet succeeds and reset in onPostExecute, so
   * overlapping calls to start get null.
   */
  static AtomicBoolean isRunning = new AtomicBoolean(false);
  /**
   * Fallback used when the resource array is empty; index 0 fills the first page-0 list and index
   * 1 the second.
   */
  static String[] defaultConferenceOrder = new String[]{"Eastern Conference", "Western Conference"};


  public static GetSoccerStandingsAsyncTask start(Context context)
  {
    GetSoccerStandingsAsyncTask getSoccerStandingsTask = null;
    if (isRunning.compareAndSet(false, true))
    {
      getSoccerStandingsTask = new GetSoccerStandingsAsyncTask(context);
      getSoccerStandingsTask.execute((Void) null);
    }
    return getSoccerStandingsTask;
  }


  public static class GetSoccerStandingsAsyncTask extends AsyncTask<Void, Void, HashMap<Object, ArrayList<ArrayList<StandingsInterface>>>>
  {
    Context context;
    /**
     * Marks data from the feed, the only case that triggers a database rewrite.
     */
    boolean updateDatabase = false;
    int lifespan;
    ArrayList<StandingsInterface> standingsResults = new ArrayList<StandingsInterface>();


    public GetSoccerStandingsAsyncTask(Context context)
    {
      this.context = context;
    }


    @Override
    protected HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> doInBackground(Void... serviceInputVar)
    {
      String feedUrl = ConfigManager.getInstance().GetValue("standings_feed_url", R.string.standings_feed_url);

      JSONObject response = null;
      // Stays null when no teams were found, which tells onPostExecute to skip caching and
      // broadcasting.
      HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> PageArrays = null;

      try
      {
        response = NetworkTools.grabHttpJsonObject(feedUrl);
      } catch (Exception e)
      {
        DebugUtils.Log.e("RequestSoccerStandings", "JSON download failed for URL " + feedUrl + ". Failed with '" + e.toString() + "'");
      }

      // A failed download is logged and leaves response null, selecting the stored-standings path.
      if (response != null)
      {
        lifespan = response.optInt("refreshInterval");
        standingsResults = StandingsMLS.parseStandings(response);
        updateDatabase = true;
      } else
      {
        try
        {
          standingsResults = StandingsMLS.getCachedSoccerStandings(context);
        } catch (Exception e)
        {
          e.printStackTrace();
        }
      }

      // An empty parse or cache result returns null; even after a live download the stored rows
      // then stay as they were.
      if (standingsResults.size() > 0)
      {
        String[] conferenceOrder = context.getResources().getStringArray(R.array.mls_conference_order);

        if (conferenceOrder == null || conferenceOrder.length == 0)
          conferenceOrder = defaultConferenceOrder;

        ArrayList<StandingsInterface> conferenceList1 = new ArrayList<StandingsInterface>();
        ArrayList<StandingsInterface> conferenceList2 = new ArrayList<StandingsInterface>();

        // Names are matched ignoring case; a team in neither configured conference appears only on
        // the league page.
        for (StandingsInterface standings : standingsResults)
        {
          String conferenceName = standings.getConference();
          if (conferenceName.equalsIgnoreCase(conferenceOrder[0]))
          {
            conferenceList1.add(standings);
          } else if (conferenceName.equalsIgnoreCase(conferenceOrder[1]))
          {
            conferenceList2.add(standings);
          }
        }

        // Descending by points: with 20 and 15 points, compareTo gives a negative value, negated
        // to positive, so the 20-point team sorts first. Collections.sort is stable, so ties keep
        // their incoming order.
        Comparator<StandingsInterface> pointsSort = new Comparator<StandingsInterface>()
        {
          @Override
          public int compare(StandingsInterface object1, StandingsInterface object2)
          {
            return object1.getPoints().compareTo(object2.getPoints()) * -1;
          }
        };

        Comparator<StandingsInterface> conferenceRankSort = new Comparator<StandingsInterface>()
        {
          @Override
          public int compare(StandingsInterface object1, StandingsInterface object2)
          {
            return object1.getConferenceRank().compareTo(object2.getConferenceRank());
          }
        };

        // Sorts standingsResults in place, so the list stored on page 1 and the one copied for the
        // database share this points order.
        Collections.sort(standingsResults, pointsSort);
        Collections.sort(conferenceList1, conferenceRankSort);
        Collections.sort(conferenceList2, conferenceRankSort);

        ArrayList<ArrayList<StandingsInterface>> page1Arrays = new ArrayList<ArrayList<StandingsInterface>>();
        ArrayList<ArrayList<StandingsInterface>> page2Arrays = new ArrayList<ArrayList<StandingsInterface>>();

        page1Arrays.add(conferenceList1);
        page1Arrays.add(conferenceList2);
        page2Arrays.add(standingsResults);

        // Keys are autoboxed Integer page indexes 0 and 1, which readers must use for lookups.
        PageArrays = new HashMap<Object, ArrayList<ArrayList<StandingsInterface>>>();
        PageArrays.put(0, page1Arrays);
        PageArrays.put(1, page2Arrays);
      }

      return PageArrays;
    }


    @Override
    protected void onPostExecute(HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> PageArrays)
    {
      // On a null result only the flag is reset: no cache update, broadcast or database write
      // happens.
      if (PageArrays != null)
      {
        CachedRequestManager.setStandings(PageArrays, lifespan);

        Intent newScoreIntent = new Intent(context.getString(R.string.ACTION_STANDINGS_UPDATED));
        context.sendBroadcast(newScoreIntent);

        if (updateDatabase)
        {
          UpdateSoccerStandingsInDatabaseTask updateStandingsTask = new UpdateSoccerStandingsInDatabaseTask(context);
          // A copy, as the screen sorts the cached league list while the task writes.
          updateStandingsTask.execute(new ArrayList<StandingsInterface>(standingsResults));
        }
      }
      // Cleared on both branches so a later start can run.
      isRunning.set(false);
    }
  }


  private static class UpdateSoccerStandingsInDatabaseTask extends AsyncTask<ArrayList<StandingsInterface>, Void, Void>
  {
    Context context;


    public UpdateSoccerStandingsInDatabaseTask(Context context)
    {
      this.context = context;
    }


    @Override
    protected Void doInBackground(ArrayList<StandingsInterface>... standingsToUpdate)
    {
      try
      {
        // The table is emptied before inserting, so it ends up holding just the passed list; any
        // exception stops the loop and is only printed.
        StandingsMLS.deleteAllSoccerStandings(context);

        ArrayList<StandingsInterface> standingsList = standingsToUpdate[0];
        if (standingsList != null)
        {
          // Each element is cast to StandingsMLS, so the list must hold only that type.
          for (StandingsInterface standings : standingsList)
          {
            ((StandingsMLS) standings).insert(context);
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
