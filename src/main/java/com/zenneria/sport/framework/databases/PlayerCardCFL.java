/*
 * Turns a CFL player record into what a player card shows: name and position strings, a six-column
 * pulse row of one stat line, and bio label/value lines. The record holds playerInfo and statsTab
 * as raw JSON text. parse and getCachedCFLPlayerCard both call extractPlayerInfoData and
 * extractStatsTabData, which build a CFLPlayerInfo and five lists of FootballPlayerStatRow from
 * that text. Those calls must run before the pulse and bio getters, which read only the derived
 * data. Pulse headers and pulse stats choose their set by the same position groups and the same
 * index order, so the two switch ladders must change together.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;

import com.zenneria.sport.framework.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerCardCFL extends CachedJsonObject implements PlayerCardInterface
{
	/**
	 * Bio labels for any non-cheerleader card, in the same order as the values
	 * CFLPlayerInfo.getValue builds: height, weight, college, dob, birthplace, importStatus,
	 * years.
	 */
	private static final int[] playerInfoLabels =
		 new int[]{R.string.team_card_height_label, R.string.team_card_weight_label,
		 R.string.team_card_college_label, R.string.team_card_born_label,
		 R.string.team_card_place_of_birth_label, R.string.team_card_status_label,
		 R.string.team_card_years_label};

	private static final int NUM_PLAYER_INFO_FIELDS = playerInfoLabels.length;

	/**
	 * Cheerleader bio labels, paired by index with dobFormatted, birthplace and years in
	 * CFLPlayerInfo.getValue.
	 */
	private static final int[] cheerleaderInfoLabels =
		 new int[]{R.string.team_card_born_label, R.string.team_card_hometown_label,
		 R.string.team_card_years_label};

	private static final int NUM_CHEERLEADER_INFO_FIELDS = cheerleaderInfoLabels.length;

	/**
	 * Every public field starts as an empty string, so the getters and the equalsIgnoreCase checks
	 * on position_abbrev get "" rather than null unless null is assigned.
	 */
	public String player_id = "";
	public String position = "";
	public String firstName = "";
	public String lastName = "";
	public String category = "";
	public String number = "";
	public String notesText = "";
	public String thumbnailUrl = "";
	public String bioText = "";
	public String cardUrl = "";
	public String position_abbrev = "";
	public String refreshInterval = "";
	public String timestamp = "";
	public String feedType = "";
	/**
	 * playerInfo and statsTab hold JSON text; extractPlayerInfoData and extractStatsTabData parse
	 * them into playerInfoData and the stat lists below.
	 */
	public String playerInfo = "";
	public String statsTab = "";

	/**
	 * The five lists are filled from the statsTab keys careerPlayoff, career, playoff, season and
	 * recentGames; only recentGames and currentRegularSeason feed the pulse row.
	 */
	private ArrayList<FootballPlayerStatRow> careerPlayoffs =
		 new ArrayList<FootballPlayerStatRow>();

	private ArrayList<FootballPlayerStatRow> careerRegularSeason =
		 new ArrayList<FootballPlayerStatRow>();

	private ArrayList<FootballPlayerStatRow> currentPlayoffs =
		 new ArrayList<FootballPlayerStatRow>();

	private ArrayList<FootballPlayerStatRow> currentRegularSeason =
		 new ArrayList<FootballPlayerStatRow>();

	private ArrayList<FootballPlayerStatRow> recentGames =
		 new ArrayList<FootballPlayerStatRow>();

	/**
	 * Stays null until a non-empty playerInfo parses, and getBioValue then returns null for every
	 * index.
	 */
	private CFLPlayerInfo playerInfoData;

	/**
	 * Synchronized on the class, so concurrent lookups run one at a time; the cache query binds
	 * playerId to the selection player_id=?.
	 */
	public static synchronized PlayerCardInterface getCachedCFLPlayerCard(
		 Context context, String playerId) throws Exception
	{
		ArrayList<PlayerCardInterface> cards =
			 CachedJsonObject.getCache(context,
				  PlayerCardCFL.class, null, "player_id=?", new String[]{playerId}, null);

		// The query already filters by id, but each entry is still compared, and only the first
		// match has its derived data rebuilt from its stored JSON strings.
		for (PlayerCardInterface pci : cards)
			if (pci.getPlayerId().equals(playerId))
			{

				((PlayerCardCFL)pci).extractPlayerInfoData();
				((PlayerCardCFL)pci).extractStatsTabData();
				return pci;
			}

		// A missing id gives null rather than an exception; exceptions from getCache still
		// propagate.
		return null;
	}

	/**
	 * init is run on the JSON first, then the derived info and stat lists are built from whatever
	 * playerInfo and statsTab hold afterwards.
	 */
	public static PlayerCardCFL parse(JSONObject result)
	{
		PlayerCardCFL player = new PlayerCardCFL();
		player.init(result);
		player.extractPlayerInfoData();
		player.extractStatsTabData();

		return player;
	}

	public PlayerCardCFL()
	{
		super("player_id");
	}

	/**
	 * Returns true when playerInfo is null or empty (leaving playerInfoData as it was) and false
	 * only when the text is not valid JSON; the callers shown ignore the result.
	 */
	private boolean extractPlayerInfoData()
	{
		if (playerInfo != null && playerInfo.length() > 0)
			try
			{
				JSONObject playerInfoJson = new JSONObject(playerInfo);

				playerInfoData = new CFLPlayerInfo();
				playerInfoData.init(playerInfoJson);
			}
			catch (JSONException e)
			{
				return false;
			}

		return true;
	}

	/**
	 * Same contract as extractPlayerInfoData: empty text is skipped with true, unparseable text
	 * gives false and leaves the lists untouched.
	 */
	private boolean extractStatsTabData()
	{
		if (statsTab != null && statsTab.length() > 0)
			try
			{
				JSONObject statTabJson = new JSONObject(statsTab);
				extractTabData(statTabJson);
			}
			catch (JSONException e)
			{
				return false;
			}

		return true;
	}

	/**
	 * Walks every key of the stats object and routes each known tab to its list.
	 */
	private void extractTabData(JSONObject statsTab)
	{
		String tabName;
		Iterator<String> tabNameIterator = statsTab.keys();

		while (tabNameIterator.hasNext())
		{
			tabName = tabNameIterator.next();
			JSONObject tab = statsTab.optJSONObject(tabName);

			// Keys match ignoring case, so "Season" fills currentRegularSeason; unknown keys and
			// keys whose value is not a JSON object are skipped.
			if (tab != null)
				if (tabName.equalsIgnoreCase("careerPlayoff"))
					populateArrayWithTabData(careerPlayoffs, tab);
				else if (tabName.equalsIgnoreCase("recentGames"))
					populateArrayWithTabData(recentGames, tab);
				else if (tabName.equalsIgnoreCase("playoff"))
					populateArrayWithTabData(currentPlayoffs, tab);
				else if (tabName.equalsIgnoreCase("season"))
					populateArrayWithTabData(currentRegularSeason, tab);
				else if (tabName.equalsIgnoreCase("career"))
					populateArrayWithTabData(careerRegularSeason, tab);
		}
	}

	/**
	 * Rebuilds one list from a tab holding a comma-separated categories string and a data array of
	 * comma-separated rows.
	 */
	private void populateArrayWithTabData(ArrayList<FootballPlayerStatRow> tabData,
		 JSONObject tabJson)
	{
		// Clearing first means a second extraction replaces rows instead of appending duplicates,
		// and a tab with no categories or no data leaves the list empty.
		tabData.clear();
		String categoriesString = tabJson.optString("categories");
		JSONArray jsonDataArray = tabJson.optJSONArray("data");

		if (categoriesString != null && categoriesString.length() > 0
			 && jsonDataArray != null && jsonDataArray.length() > 0)
		{
			FootballPlayerStatRow row;
			String dataString;

			// Empty data entries are skipped, so list positions may not match positions in the
			// data array.
			for (int index = 0; index < jsonDataArray.length(); index++)
			{
				row = new FootballPlayerStatRow();
				dataString = jsonDataArray.optString(index);

				if (dataString != null && dataString.length() > 0)
				{
					// String.split drops trailing empty fields, so a row "BC,2010," gives two
					// values and can come out shorter than the headers.
					String[] headers = categoriesString.split(",");
					String[] data = dataString.split(",");
					row.initByArrayAndHeaders(data, headers);
					tabData.add(row);
				}
			}
		}
	}

	/**
	 * Two cards are equal when their player_id strings match; the same reference returns true at
	 * once.
	 */
	@Override
	public boolean equals(Object other)
	{
		if (this == other)
			return true;

		// Compare the data members and return accordingly
		PlayerCardCFL otherPlayerCardStatistics = (PlayerCardCFL)other;
		return player_id.equals(otherPlayerCardStatistics.player_id);
	}

	@Override
	public String getPlayerId()
	{
		return player_id;
	}

	@Override
	public String getName()
	{
		// With both name parts empty this returns a single space.
		return firstName + " " + lastName;
	}

	@Override
	public String getPosition()
	{
		return position.toUpperCase();
	}

	@Override
	public String getNumber()
	{
		return number;
	}

	@Override
	public String getThumbnailUrl()
	{
		return thumbnailUrl;
	}

	@Override
	public String getPositionAbbrev()
	{
		return position_abbrev;
	}

	/**
	 * The CFL card has no grouped stats table: every group method returns zero or null.
	 */
	@Override
	public int getPlayerCardGroupCount()
	{
		return 0;
	}

	@Override
	public String getPlayerCardGroupTitle(int groupIndex, Resources res)
	{
		return null;
	}

	@Override
	public int getPlayerCardGroupRowCountTotal()
	{
		return 0;
	}

	@Override
	public int getPlayerCardGroupRowCount(int groupIndex)
	{
		return 0;
	}

	@Override
	public String getPlayerCardGroupRowTeamName(int groupIndex, int rowIndex)
	{
		return null;
	}

	@Override
	public int getPlayerCardGroupColumnCount(int groupIndex, Resources res)
	{
		return 0;
	}

	@Override
	public String getPlayerCardGroupColumnHeader(int groupIndex, int columnIndex,
		 Resources res)
	{
		return null;
	}

	@Override
	public String getPlayerCardGroupRowColumnStat(int groupIndex, int rowIndex,
		 int columnIndex, Resources res)
	{
		return null;
	}

	/**
	 * The header set is chosen by position_abbrev ignoring case; TE sits in the defensive group,
	 * the same as in getPlayerPulseColumnStat.
	 */
	@Override
	public String getPlayerPulseColumnHeader(int index, Resources res)
	{

		if (position_abbrev.equalsIgnoreCase("QB"))
			switch (index)
			{
				case 0:
					return res.getString(R.string.stats_header_cfl_pass_attempts);

				case 1:
					return res.getString(R.string.stats_header_cfl_pass_completions);

				case 2:
					return res.getString(R.string.stats_header_cfl_pass_percentage);

				case 3:
					return res.getString(R.string.stats_header_cfl_pass_gross_yards);

				case 4:
					return res.getString(R.string.stats_header_cfl_pass_touchdowns);

				case 5:
					return res.getString(R.string.stats_header_cfl_pass_interceptions);

			}
		else if (position_abbrev.equalsIgnoreCase("FB")
			 || position_abbrev.equalsIgnoreCase("RB"))
			switch (index)
			{
				case 0:
					return res.getString(R.string.stats_header_cfl_rush_attempts);

				case 1:
					return res.getString(R.string.stats_header_cfl_rush_yards);

				case 2:
					return res.getString(R.string.stats_header_cfl_rush_average_yards);

				case 3:
					return res.getString(R.string.stats_header_cfl_rush_touchdowns);

				case 4:
					return res.getString(R.string.stats_header_cfl_rush_longest);

				case 5:
					return res.getString(R.string.stats_header_cfl_rush_fumbles);

			}
		else if (position_abbrev.equalsIgnoreCase("WR")
			 || position_abbrev.equalsIgnoreCase("SB"))
			switch (index)
			{
				case 0:
					return res.getString(R.string.stats_header_cfl_recv_receptions_total);

				case 1:
					return res.getString(R.string.stats_header_cfl_recv_receptions_yards);

				case 2:
					return res.getString(R.string.stats_header_cfl_recv_avg_yards_per);

				case 3:
					return res.getString(R.string.stats_header_cfl_recv_touchdowns);

				case 4:
					return res.getString(R.string.stats_header_cfl_recv_longest);

				case 5:
					return res.getString(R.string.stats_header_cfl_recv_fumbles);

			}
		else if (position_abbrev.equalsIgnoreCase("K"))
			switch (index)
			{
				case 0:
					return res.getString(
						 R.string.stats_header_cfl_kick_field_goal_attempts);

				case 1:
					return res.getString(R.string.stats_header_cfl_kick_field_goals_made);

				case 2:
					return res.getString(
						 R.string.stats_header_cfl_kick_field_goals_made_percentage);

				case 3:
					return res.getString(R.string.stats_header_cfl_kick_field_goals_longest);

				case 4:
					return res.getString(R.string.stats_header_cfl_kick_extra_points_made);

				case 5:
					return res.getString(R.string.stats_header_cfl_kick_field_goals_yards);

			}
		else if (position_abbrev.equalsIgnoreCase("P"))
			switch (index)
			{
				case 0:
					return res.getString(R.string.stats_header_cfl_punts_total);

				case 1:
					return res.getString(R.string.stats_header_cfl_punts_yards_gross);

				case 2:
					return res.getString(R.string.stats_header_cfl_punts_average);

				case 3:
					return res.getString(R.string.stats_header_cfl_punts_longest);

				case 4:
					return res.getString(R.string.stats_header_cfl_punts_singles);

				case 5:
					return res.getString(R.string.stats_header_cfl_punts_yards_net);

			}
		else if (position_abbrev.equalsIgnoreCase("CB")
			 || position_abbrev.equalsIgnoreCase("DB")
			 || position_abbrev.equalsIgnoreCase("DE")
			 || position_abbrev.equalsIgnoreCase("DL")
			 || position_abbrev.equalsIgnoreCase("DT")
			 || position_abbrev.equalsIgnoreCase("LB")
			 || position_abbrev.equalsIgnoreCase("OLB")
			 || position_abbrev.equalsIgnoreCase("TE"))
			switch (index)
			{
				case 0:
					return res.getString(R.string.stats_header_cfl_def_tackles);

				case 1:
					return res.getString(R.string.stats_header_cfl_def_sacks);

				case 2:
					return res.getString(R.string.stats_header_cfl_def_interceptions);

				case 3:
					return res.getString(R.string.stats_header_cfl_def_fumbles_forced);

				case 4:
					return res.getString(R.string.stats_header_cfl_def_passes_defenced);

				case 5:
					return res.getString(R.string.stats_header_cfl_def_tackles_for_loss);

			}
		else
			switch (index)
			{
				// Any abbreviation not listed above, including an empty one, gets the
				// special-teams headers.
				case 0:
					return res.getString(R.string.stats_header_cfl_special_kick_return);

				case 1:
					return res.getString(R.string.stats_header_cfl_special_kick_return_yards);

				case 2:
					return res.getString(R.string.stats_header_cfl_special_punt_return);

				case 3:
					return res.getString(R.string.stats_header_cfl_special_punt_return_yards);

				case 4:
					return res.getString(R.string.stats_header_cfl_special_team_tackles);

				case 5:
					return res.getString(R.string.stats_header_cfl_special_touchdown);

			}

		// Reached for an index outside 0 to 5 in any group.
		return res.getString(R.string.stats_header_default);
	}

	/**
	 * Formats a numeric string to one decimal place, caps values of 100 or more at "100", and
	 * returns text that does not parse unchanged.
	 */
	private String formatFloatString(String input)
	{
		Float floatValue, retFloat = 0.0f;
		DecimalFormat df;

		try
		{
			floatValue = Float.valueOf(input);

			// Example: "65.43" becomes "65.4", ".5" becomes "0.5", and "104.2" becomes "100"; the
			// decimal separator comes from the default locale.
			if (floatValue < 100.0f)
			{
				df = new DecimalFormat("#0.0");
				input = df.format(floatValue);
			}
			else
				input = "100";
		}
		catch (NumberFormatException ex)
		{}

		return input;
	}

	/**
	 * Returns the stat at index for the first recentGames row, or, if there is none, the first
	 * currentRegularSeason row; with neither it returns "".
	 */
	@Override
	public String getPlayerPulseColumnStat(int index, Resources res)
	{
		FootballPlayerStatRow rowData;

		if (recentGames.size() > 0)
			rowData = recentGames.get(0);
		else if (currentRegularSeason.size() > 0)
			rowData = currentRegularSeason.get(0);
		else
			return "";

		if (position_abbrev.equalsIgnoreCase("QB"))
			switch (index)
			{
				case 0:
					return rowData.PA;

				case 1:
					return rowData.PC;

				case 2:
					// Index 2 is formatted only for the QB, FB/RB, WR/SB, K and P groups;
					// defensive and special-teams values are returned raw.
					return formatFloatString(rowData.PP);

				case 3:
					return rowData.PYG;

				case 4:
					return rowData.PTD;

				case 5:
					return rowData.PINT;

			}
		else if (position_abbrev.equalsIgnoreCase("FB")
			 || position_abbrev.equalsIgnoreCase("RB"))
			switch (index)
			{
				case 0:
					return rowData.RA;

				case 1:
					return rowData.RY;

				case 2:
					return formatFloatString(rowData.RAY);

				case 3:
					return rowData.RTD;

				case 4:
					return rowData.RAL;

				case 5:
					return rowData.FFC;

			}
		else if (position_abbrev.equalsIgnoreCase("WR")
			 || position_abbrev.equalsIgnoreCase("SB"))
			switch (index)
			{
				case 0:
					return rowData.PRT;

				case 1:
					return rowData.PRY;

				case 2:
					return formatFloatString(rowData.PRAY);

				case 3:
					return rowData.PRTD;

				case 4:
					return rowData.PRL;

				case 5:
					return rowData.FFC;

			}
		else if (position_abbrev.equalsIgnoreCase("K"))
			switch (index)
			{
				case 0:
					return rowData.CFGA;

				case 1:
					return rowData.CFGM;

				case 2:
					return formatFloatString(rowData.CFP);

				case 3:
					return rowData.CLG;

				case 4:
					return rowData.CXPM;

				case 5:
					return rowData.CTFGY;

			}
		else if (position_abbrev.equalsIgnoreCase("P"))
			switch (index)
			{
				case 0:
					return rowData.TPT;

				case 1:
					return rowData.TPYG;

				case 2:
					return formatFloatString(rowData.TPA);

				case 3:
					return rowData.TPLG;

				case 4:
					return rowData.CPS;

				case 5:
					return rowData.TPYN;

			}
		else if (position_abbrev.equalsIgnoreCase("CB")
			 || position_abbrev.equalsIgnoreCase("DB")
			 || position_abbrev.equalsIgnoreCase("DE")
			 || position_abbrev.equalsIgnoreCase("DL")
			 || position_abbrev.equalsIgnoreCase("DT")
			 || position_abbrev.equalsIgnoreCase("LB")
			 || position_abbrev.equalsIgnoreCase("OLB")
			 || position_abbrev.equalsIgnoreCase("TE"))
			switch (index)
			{
				case 0:
					return rowData.DTT;

				case 1:
					return rowData.DST;

				case 2:
					return rowData.DIT;

				case 3:
					return rowData.FFF;

				case 4:
					return rowData.DPD;

				case 5:
					return rowData.TTFL;
			}
		else
			switch (index)
			{
				case 0:
					return rowData.TRKT;

				case 1:
					return rowData.TRKY;

				case 2:
					return rowData.TRPT;

				case 3:
					return rowData.TRPY;

				case 4:
					return rowData.TT;

				case 5:
					return rowData.TRKTD;
			}

		// An index outside 0 to 5 gives an empty string, not the default header text.
		return "";
	}

	@Override
	public String getPlayerPulseStatSource()
	{
		// Uses the same row choice as getPlayerPulseColumnStat, so the label names the line the
		// pulse stats came from.
		FootballPlayerStatRow row = null;

		if (recentGames.size() > 0)
			row = recentGames.get(0);
		else if (currentRegularSeason.size() > 0)
			row = currentRegularSeason.get(0);

		// Example: Team "X" and Season "2010 reg" give "X 2010 REG"; an empty Team or Season, or
		// no row, gives "".
		return row != null && row.Team.length() > 0 && row.Season.length() > 0
			 ? row.Team + " " + row.Season.toUpperCase() : "";
	}

	@Override
	public int getPlayerPulseColumnCount()
	{
		// Six matches the cases 0 to 5 in both pulse switches.
		return 6;
	}

	@Override
	public int getBioLineCount()
	{
		// The match on "cheerleader" is case-sensitive, giving 3 lines for it and 7 for every
		// other category.
		return category.equals("cheerleader") ? NUM_CHEERLEADER_INFO_FIELDS
			 : NUM_PLAYER_INFO_FIELDS;
	}

	@Override
	public String getBioLabel(int index, Resources res)
	{
		String s = null;

		// Any category other than "cheerleader" uses the player labels; an index past the table
		// gives null.
		if (!category.equals("cheerleader"))
		{
			if (index < playerInfoLabels.length)
				s = res.getString(playerInfoLabels[index]);
		}
		else
			if (index < cheerleaderInfoLabels.length)
				s = res.getString(cheerleaderInfoLabels[index]);

		return s;
	}

	@Override
	public String getBioValue(int index, Resources res)
	{
		// Index must be non-negative; values past the end of the chosen set come back as null.
		return playerInfoData != null ? playerInfoData.getValue(index, res) : null;
	}

	@Override
	public String getBioText()
	{
		return bioText;
	}

	/**
	 * Non-static, so getValue reads the enclosing card's category to pick cheerleader or player
	 * values.
	 */
	protected class CFLPlayerInfo extends CachedJsonObject
	{
		private String[] playerInfoValues;

		public String height = "";
		public String weight = "";
		public String dob = "";
		public String birthplace = "";
		public String importStatus = "";
		public String college = "";
		public String years = "";

		protected CFLPlayerInfo()
		{
			super("");
		}

		private String getValue(int index, Resources res)
		{
			String dobFormatted;

			// The value array is built on the first call and kept, so later changes to category,
			// the fields or the resource locale are not reflected.
			if (playerInfoValues == null)
				if (category.equals("cheerleader"))
				{
					dobFormatted = dob;

					// Only the first matching month abbreviation is localized. If none appears,
					// the born value is the raw dob.
					if (dob.contains("Jan"))
						dobFormatted = dob.replace("Jan",
							 res.getString(R.string.team_card_january));
					else if (dob.contains("Feb"))
						dobFormatted = dob.replace("Feb",
							 res.getString(R.string.team_card_february));
					else if (dob.contains("Mar"))
						dobFormatted =
							 dob.replace("Mar", res.getString(R.string.team_card_march));
					else if (dob.contains("Apr"))
						dobFormatted =
							 dob.replace("Apr", res.getString(R.string.team_card_april));
					else if (dob.contains("May"))
						dobFormatted =
							 dob.replace("May", res.getString(R.string.team_card_may));
					else if (dob.contains("Jun"))
						dobFormatted =
							 dob.replace("Jun", res.getString(R.string.team_card_june));
					else if (dob.contains("Jul"))
						dobFormatted =
							 dob.replace("Jul", res.getString(R.string.team_card_july));
					else if (dob.contains("Aug"))
						dobFormatted =
							 dob.replace("Aug", res.getString(R.string.team_card_august));
					else if (dob.contains("Sep"))
						dobFormatted = dob.replace("Sep",
							 res.getString(R.string.team_card_september));
					else if (dob.contains("Oct"))
						dobFormatted =
							 dob.replace("Oct", res.getString(R.string.team_card_october));
					else if (dob.contains("Nov"))
						dobFormatted = dob.replace("Nov",
							 res.getString(R.string.team_card_november));
					else if (dob.contains("Dec"))
						dobFormatted =
							 dob.replace("Dec", res.getString(R.string.team_card_december));

					playerInfoValues =
						 new String[]{dobFormatted, birthplace, years};
				}
				else
					playerInfoValues = new String[]{height, weight, college, dob,
						 birthplace, importStatus, years};

			return index < playerInfoValues.length ? playerInfoValues[index] : null;
		}
	}

	/**
	 * One stat line of a tab; fields the row never receives stay empty strings, which the pulse
	 * getters then return.
	 */
	public class FootballPlayerStatRow extends CachedJsonObject
	{
		public String Season = "";
		public String Team = "";

		// Quarterback Fields.
		public String PA = "";
		public String PC = "";
		public String PP = "";
		public String PYG = "";
		public String PTD = "";
		public String PINT = "";

		// Rushing Fields.
		public String RA = "";
		public String RY = "";
		public String RAY = "";
		public String RTD = "";
		public String RAL = "";

		// Receiving Fields.
		public String PRT = "";
		public String PRY = "";
		public String PRAY = "";
		public String PRTD = "";
		public String PRL = "";

		// Defense Fields.
		public String DTT = "";
		public String DST = "";
		public String DIT = "";
		public String FFF = "";
		public String DPD = "";
		public String TTFL = "";

		// Punting Fields.
		public String TPT = "";
		public String TPYG = "";
		public String TPA = "";
		public String TPLG = "";
		public String CPS = "";
		public String TPYN = "";

		// Field Goals.
		public String CFGA = "";
		public String CFGM = "";
		public String CFP = "";
		public String CLG = "";
		public String CXPM = "";
		public String CTFGY = "";

		// Special Teams.
		public String TRKT = "";
		public String TRKY = "";
		public String TRPT = "";
		public String TRPY = "";
		public String TT = "";
		public String TRKTD = "";

		// Fumbles.
		public String FFC = "";

		/**
		 * Created only through populateArrayWithTabData, which fills it with
		 * initByArrayAndHeaders.
		 */
		protected FootballPlayerStatRow()
		{
			super("");
		}
	}
}
