/*
 * Downloads hockey standings JSON, or reads the rows stored by an earlier run when the download
 * gives nothing, and arranges the teams into three pages of ranked lists. The work runs on a
 * background thread in GetHockeyStandingsAsyncTask.doInBackground. onPostExecute then hands the
 * pages to CachedRequestManager and broadcasts the update action. Only after a successful download
 * does it start UpdateHockeyStandingsInDatabaseTask to replace the stored rows. The static
 * isRunning flag admits one fetch at a time and is cleared at the end of onPostExecute.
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
import com.zenneria.sport.framework.databases.StandingsNHL;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class RequestStandingsNHL 
{
	/**
	 * Shared by all callers: it is true from a successful start until that task's onPostExecute
	 * ends, so a start in between does nothing.
	 */
	static AtomicBoolean isRunning = new AtomicBoolean(false);

	/**
	 * Returns null, without starting anything, while a fetch is in progress, and callers must
	 * handle the null. compareAndSet does the check and the claim in one atomic step, so two
	 * racing threads start at most one task.
	 */
	public static GetHockeyStandingsAsyncTask start(Context context)
	{
		GetHockeyStandingsAsyncTask task = null;
		if(isRunning.compareAndSet(false, true))
		{
			task = new GetHockeyStandingsAsyncTask(context);
			task.execute();
		}
		return task;
	}

	/**
	 * Replaces the whole stored standings table with the list passed as the first execute
	 * argument.
	 */
	private static class UpdateHockeyStandingsInDatabaseTask extends AsyncTask<ArrayList<StandingsInterface>, Void, Void>
	{
		Context context;
		
		public UpdateHockeyStandingsInDatabaseTask(Context context)
		{
			this.context = context;
		}

		@Override
		protected Void doInBackground(ArrayList<StandingsInterface>... standings) 
		{
			try
			{
				// Rows are cleared before inserting so that teams absent from the new feed do not
				// stay. If any step throws, the loop stops and the exception is only printed, so
				// the table can hold part of the list.
				StandingsNHL.deleteAllHockeyStandings(context);
				ArrayList<StandingsInterface> arrays = standings[0];
				if(arrays != null)
				{
					for(StandingsInterface team: arrays)
					{
						((StandingsNHL)team).insert(context);
					}
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return null;
		}
	}

	public static class GetHockeyStandingsAsyncTask extends
	AsyncTask<Void, Void, HashMap<Object, ArrayList<ArrayList<StandingsInterface>>>> {

		/**
		 * Set only when the download parsed. onPostExecute uses it to decide whether to rewrite
		 * the database, so standings read from the database are not written back onto it.
		 */
		boolean updateDatabase = false;
		Context context;
		/**
		 * Refresh interval from the feed, passed to CachedRequestManager. It stays 0 when
		 * standings come from the database or when optInt finds no such key.
		 */
		int lifespan;
		ArrayList<StandingsInterface> standingsResults = new ArrayList<StandingsInterface>();

		public GetHockeyStandingsAsyncTask(Context context)
		{
			this.context = context;
		}
		
		@Override
		protected HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> doInBackground(Void... params)
		{
			String url = ConfigManager.getInstance().GetValue("standings_feed_url", R.string.standings_feed_url);
			JSONObject result = null;
			try
			{
				result = NetworkTools.grabHttpJsonObject( url );
			}
			catch (Exception e)
			{
				DebugUtils.Log.e("RequestHockeyStandings", "JSON download failed for URL " + url + ". Failed with '" + e.toString() + "'");
			}

			// A null result, whether from the caught exception or returned by grabHttpJsonObject,
			// falls back to the standings stored by the last successful run.
			if( result != null )
			{
				lifespan = result.optInt("refreshInterval");				
				standingsResults = StandingsNHL.parseStandings(result);
				updateDatabase = true;
			}
			else
			{
				try
				{
					// If this throws, standingsResults keeps its initial empty list and all three
					// pages are built from nothing.
					standingsResults = StandingsNHL.getCachedHockeyStandings(context);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			ArrayList<StandingsInterface> west = new ArrayList<StandingsInterface>();
			ArrayList<StandingsInterface> east = new ArrayList<StandingsInterface>();
			ArrayList<StandingsInterface> central = new ArrayList<StandingsInterface>();
			ArrayList<StandingsInterface> pacific = new ArrayList<StandingsInterface>();
			ArrayList<StandingsInterface> atlantic = new ArrayList<StandingsInterface>();
			ArrayList<StandingsInterface> metropolitan = new ArrayList<StandingsInterface>();

			// Each team goes into at most one conference list and at most one division list,
			// matched case-insensitively against fixed names. A team with any other name appears
			// only in the league list, which keeps every team.
			for(StandingsInterface team: standingsResults)
			{
				String conference = team.getConference();
				if(conference.equalsIgnoreCase("Eastern"))
					east.add(team);
				else if(conference.equalsIgnoreCase("Western"))
					west.add(team);

				String division = team.getDivision();
				if(division.equalsIgnoreCase("Metropolitan"))
					metropolitan.add(team);
				else if(division.equalsIgnoreCase("Central"))
					central.add(team);
				else if(division.equalsIgnoreCase("Pacific"))
					pacific.add(team);
				else if(division.equalsIgnoreCase("Atlantic"))
					atlantic.add(team);
			}

			// Each comparator sorts ascending by the natural ordering of the rank getter's return
			// type.
			Comparator<StandingsInterface> leagueRankSort = new Comparator<StandingsInterface>()
			{
				@Override
				public int compare(StandingsInterface object1, StandingsInterface object2) 
				{
					return object1.getLeagueRank().compareTo(object2.getLeagueRank());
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

					Comparator<StandingsInterface> divisionRankSort = new Comparator<StandingsInterface>()
							{
						@Override
						public int compare(StandingsInterface object1, StandingsInterface object2) 
						{
							return object1.getDivisionRank().compareTo(object2.getDivisionRank());
						}
							};

							// Sorting in place also orders the list later copied for the database
							// write, so rows are inserted in league-rank order.
							Collections.sort(standingsResults, leagueRankSort);

							Collections.sort(west, conferenceRankSort);
							Collections.sort(east, conferenceRankSort);

							Collections.sort(central, divisionRankSort);
							Collections.sort(pacific, divisionRankSort);
							Collections.sort(atlantic, divisionRankSort);
							Collections.sort(metropolitan, divisionRankSort);

							//Arrange list to each page
							ArrayList<ArrayList<StandingsInterface>> page1Arrays = new ArrayList<ArrayList<StandingsInterface>>();
							ArrayList<ArrayList<StandingsInterface>> page2Arrays = new ArrayList<ArrayList<StandingsInterface>>();
							ArrayList<ArrayList<StandingsInterface>> page3Arrays = new ArrayList<ArrayList<StandingsInterface>>();

							// This resource array decides which divisions page 0 shows and in what
							// order. An entry that matches none of the four names adds nothing,
							// and a repeated name adds the same list twice. For example, an order
							// of Atlantic then Metropolitan puts those two lists on page 0 and
							// leaves Central and Pacific off it.
							String[] divisionOrder= context.getResources().getStringArray(R.array.nhl_division_order);

							for(int i =0; i< divisionOrder.length; i++)
							{
								if(divisionOrder[i].equalsIgnoreCase(context.getResources().getString(R.string.metropolitan)))
									page1Arrays.add(metropolitan);
								else if(divisionOrder[i].equalsIgnoreCase(context.getResources().getString(R.string.central)))
									page1Arrays.add(central);
								else if(divisionOrder[i].equalsIgnoreCase(context.getResources().getString(R.string.pacific)))
									page1Arrays.add(pacific);
								else if(divisionOrder[i].equalsIgnoreCase(context.getResources().getString(R.string.atlantic)))
									page1Arrays.add(atlantic);

							}

							String[] conferenceOrder = context.getResources().getStringArray(R.array.nhl_conference_order);

							for(int i =0; i< conferenceOrder.length; i++)
							{
								if(conferenceOrder[i].equalsIgnoreCase(context.getResources().getString(R.string.western)))
									page2Arrays.add(west);
								else if(conferenceOrder[i].equalsIgnoreCase(context.getResources().getString(R.string.eastern)))
									page2Arrays.add(east);
							}

							// Page 2 holds a single list: every team in league-rank order.
							page3Arrays.add(standingsResults);

							// Keys are autoboxed Integers 0, 1 and 2, one per page, so lookups
							// must use Integer keys.
							HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> pageArrays = new HashMap<Object, ArrayList<ArrayList<StandingsInterface>>>();
							pageArrays.put(0, page1Arrays);
							pageArrays.put(1, page2Arrays);
							pageArrays.put(2, page3Arrays);

							return pageArrays;
		}

		@Override
		protected void onPostExecute(HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> pageArrays) 
		{
			// Runs on the main thread. The cache is updated before the broadcast is sent.
			CachedRequestManager.setStandings(pageArrays, lifespan);
			
			Intent intent = new Intent(context.getString(R.string.ACTION_STANDINGS_UPDATED));
			context.sendBroadcast(intent);

			if(updateDatabase)
			{
				UpdateHockeyStandingsInDatabaseTask updateStandingsTask = new UpdateHockeyStandingsInDatabaseTask(context);
				// A copy is passed, so the database write iterates a list separate from
				// standingsResults.
				updateStandingsTask.execute(new ArrayList<StandingsInterface>(standingsResults));
			}

			isRunning.set(false);
		}

	}
}
