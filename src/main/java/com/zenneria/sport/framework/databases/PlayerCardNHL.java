/*
 * Models an NHL player card made of bio fields plus stat tables, built either from a feed JSON
 * object via parse or from the CachedJsonObject cache via getCachedNHLPlayerCard. Both paths end
 * in extractStatsTabData, which parses the statsTab JSON text and fills five row lists, one per
 * tab, through populateArrayWithTabData. The PlayerCardInterface getters then read those lists.
 * Four of them back the grouped stats table, addressed by NHLPlayerCardGroup ordinals, and the
 * recent-games list backs the six-column pulse summary, with the regular-season list used when it
 * is empty. Each layout switches between goaltender and skater columns by comparing position with
 * the localized goaltender string.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerCardNHL extends CachedJsonObject implements PlayerCardInterface {
	/**
	 * Ordinals are the group indices used by every group getter, from 0 for current regular season
	 * to 3 for career playoffs. TOTAL is a count sentinel, so reordering the constants changes
	 * which list a group index reads.
	 */
	private enum NHLPlayerCardGroup {
		CURRENT_REGULAR_SEASON,
		CURRENT_PLAYOFFS, 
		CAREER_REGULAR_SEASON, 
		CAREER_PLAYOFFS, 
		TOTAL
	};

	/**
	 * One stat line from a tab. Every field starts as "" so a category absent from the feed reads
	 * back as an empty string, not null. The field names are the targets of the category renaming
	 * in populateArrayWithTabData, so renaming one here loses that column unless the replace calls
	 * change too.
	 */
	private class HockeyPlayerStatRow extends CachedJsonObject {
		public String SEASON = "";
		public String TEAM = "";
		public String GAME = "";
		public String GP = "";
	    public String G = "";
	    public String A = "";
	    public String P = "";
	    public String PM = "";
	    public String PIM = "";
	    public String PP = "";
	    public String S = "";
	    public String SH = "";
	    public String DEC = "";
	    public String GA = "";
	    public String SA = "";
	    public String SV = "";
	    public String W = "";
	    public String L = "";
	    public String OT = "";
	    public String GAA = "";
	    public String SP = "";
	    public String SO = "";
	    public String SHFT = "";
	    public String TOI = "";
	    public String PPP = "";
	    public String SHP = "";
	    public String GW = "";
	    public String FOP = "";
	    public String T = "";
	    public String MIN = "";
	    public String EV_GA = "";
	    public String PP_GA = "";
	    public String SH_GA = "";
	    public String EN_GA = "";

		protected HockeyPlayerStatRow() {
			super("");
		}
		
		/**
		 * Lists only a skater subset of the fields; the goalie columns are left out.
		 */
		public String toString() {
			return "{ " + SEASON + ", " + TEAM + ", " + GP + ", " + G + ", " + A +
					", " + P + ", " + PM + ", " + PIM + ", " + PP + ", " + SH + 
					", " + S + ", " + SP + " }";
		}

	}

	public String player_id = "";
	public String position = "";
	public String firstName = "";
	public String lastName = "";
	public String sweater = "";
	public String notesText = "";
	public String weight = "";
	public String draftRound = "";
	public String drafted = ""; 
	public String height = "";
	public String shootscatches = "";
	public String birthplace = "";
	public String dob = "";
	public String thumbnailUrl = "";
	public String acquired = "";
	public String bioText = "";
	/**
	 * Raw JSON text of the stats tabs. It is parsed only by extractStatsTabData, so the row lists
	 * stay empty until that runs.
	 */
	public String statsTab = "";
	
	/**
	 * These lists are filled from the tabs named careerPlayoff, career, playoff, season and
	 * recentGames, in declaration order, matched case-insensitively. recentGames feeds only the
	 * pulse methods, not the grouped table.
	 */
	private ArrayList<HockeyPlayerStatRow> careerPlayoffs = new ArrayList<HockeyPlayerStatRow>();
	private ArrayList<HockeyPlayerStatRow> careerRegularSeason = new ArrayList<HockeyPlayerStatRow>();
	private ArrayList<HockeyPlayerStatRow> currentPlayoffs = new ArrayList<HockeyPlayerStatRow>();
	private ArrayList<HockeyPlayerStatRow> currentRegularSeason = new ArrayList<HockeyPlayerStatRow>();
	private ArrayList<HockeyPlayerStatRow> recentGames = new ArrayList<HockeyPlayerStatRow>();

	public PlayerCardNHL() {
		super("player_id");
	}
	
	/**
	 * Queries the cache with the selection player_id=?, re-checks each result's id, and rebuilds
	 * the stat lists of the first match from its statsTab before returning it. Returns null when
	 * nothing matches; synchronized on the class, so concurrent lookups run one at a time.
	 */
	public static synchronized PlayerCardInterface getCachedNHLPlayerCard(Context context, String player_id) throws Exception {
		PlayerCardInterface pci = null;
		String [] args = new String[1];
		args[0] = player_id;
		
		ArrayList<PlayerCardInterface> cachedCards = CachedJsonObject.getCache(context, PlayerCardNHL.class, null, "player_id=?", args, null);
		for (PlayerCardInterface card : cachedCards) {
			if (card.getPlayerId().equals(player_id)) {
				PlayerCardNHL testCard = (PlayerCardNHL) card;
				testCard.extractStatsTabData();
				pci = card;
				break;
			}
		}

		return pci;		
	}
		
	public static PlayerCardNHL parse(String playerId, JSONObject json) {
		PlayerCardNHL playerCard = new PlayerCardNHL();
		playerCard.init(json);
		// Set after init so the id passed in wins over any player_id value init may have taken
		// from the JSON.
		playerCard.player_id = playerId;

		playerCard.extractStatsTabData();
		
		return playerCard;
	}

	private static DecimalFormatSymbols symbols;

	/**
	 * Returns true when statsTab is empty or parses, and false when it is malformed JSON. On
	 * failure no list is touched, because the exception comes from the JSONObject constructor
	 * before extractTabData runs.
	 */
	private boolean extractStatsTabData() {
		if (statsTab != null && statsTab.length() > 0) {
			try {
				JSONObject statTabJson = new JSONObject(statsTab);
				extractTabData(statTabJson);
			} catch (JSONException e) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Walks every key of the tabs object. Non-object values and unknown names are skipped, and a
	 * list whose tab is absent keeps its previous rows, since only present tabs reach
	 * populateArrayWithTabData.
	 */
	private void extractTabData(JSONObject statsTab) {
		Iterator<String> tabNameIterator = statsTab.keys();
		while (tabNameIterator.hasNext()) {
			String tabName = tabNameIterator.next();
			JSONObject tab = statsTab.optJSONObject(tabName);
			if (tab != null) {
				if (tabName.equalsIgnoreCase("careerPlayoff")) {
					populateArrayWithTabData(careerPlayoffs, tab);
				} else if (tabName.equalsIgnoreCase("recentGames")) {
					populateArrayWithTabData(recentGames, tab);
				} else if (tabName.equalsIgnoreCase("playoff")) {
					populateArrayWithTabData(currentPlayoffs, tab);
				} else if (tabName.equalsIgnoreCase("season")) {
					populateArrayWithTabData(currentRegularSeason, tab);
				} else if (tabName.equalsIgnoreCase("career")) {
					populateArrayWithTabData(careerRegularSeason, tab);
				}
			}
			
		}
	}
	
	private void populateArrayWithTabData(ArrayList<HockeyPlayerStatRow> tabData, JSONObject tabJson) {
		// Cleared first so running extraction again on the same card replaces its rows rather than
		// appending duplicates.
		tabData.clear();
		
		String categoriesString = tabJson.optString("categories");
		JSONArray jsonDataArray = tabJson.optJSONArray("data");
		
		// A non-empty data array gives one row per entry; otherwise data is read as one
		// comma-separated string that gives a single row. Both cases need a non-empty categories
		// string.
		if (categoriesString != null && categoriesString.length() > 0 &&
			jsonDataArray != null && jsonDataArray.length() > 0) {
			
			// Multi-row: one stat row per entry of the data array
			for (int i = 0; i < jsonDataArray.length(); i++) {
				HockeyPlayerStatRow row = new HockeyPlayerStatRow();
				String dataString = jsonDataArray.optString(i);
				// Blank entries add no row, so the list can be shorter than the array.
				if (dataString != null && dataString.length() > 0) {
					// Map feed category names onto HockeyPlayerStatRow field names
					categoriesString = categoriesString.replace("SV%","SP").replace("+/-", "PM").
							replace("PPG", "PP").replace("SHG", "SH").replace("S%", "SHP").
							replace("FO%", "FOP").replace("EV GA", "EV_GA").replace("PP GA", "PP_GA").
							replace("SH GA", "SH_GA").replace("EN GA", "EN_GA");

					// Both sides are split on plain commas, and the two arrays are passed on as
					// they come, even when their lengths differ.
					String [] headers = categoriesString.split(",");
					String [] data = dataString.split(",");
					row.initByArrayAndHeaders(data, headers);
					tabData.add(row);
				}
			}

		} else {
			String dataString = tabJson.optString("data");
			if (categoriesString != null && categoriesString.length() > 0 &&
					dataString != null && dataString.length() > 0) {
				HockeyPlayerStatRow row = new HockeyPlayerStatRow();
				categoriesString = categoriesString.replace("SV%","SP").replace("+/-", "PM").
						replace("PPG", "PP").replace("SHG", "SH").replace("S%", "SHP").
						replace("FO%", "FOP").replace("EV GA", "EV_GA").replace("PP GA", "PP_GA").
						replace("SH GA", "SH_GA").replace("EN GA", "EN_GA");

				String [] headers = categoriesString.split(",");
				String [] data = dataString.split(",");
				row.initByArrayAndHeaders(data, headers);
				tabData.add(row);
			} else {
				// The list is left empty by the clear above.
				DebugUtils.Log.e("HockeyTeamCardStats", "Failed to find category and data fields in feed results");
			}
		}
	}
	
    /**
     * Equality rests only on player_id.
     */
    public boolean equals(Object other) {
    	boolean isEqual = false;
    	
    	if (this == other) {
    		isEqual = true;
    	} else {
    		PlayerCardNHL otherPlayerCard = (PlayerCardNHL) other;
    	
        	isEqual = player_id.equals(otherPlayerCard.player_id);
    	}

        return isEqual;
    }

	@Override
	public String getPlayerId() {
		return player_id;
	}

	@Override
	public String getName() {
		return firstName + " " + lastName;
	}

	@Override
	public String getPosition() {
		return position.toUpperCase();
	}

	@Override
	public String getNumber() {
		return sweater;
	}

	@Override
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	@Override
	public String getPositionAbbrev() { return ""; }

	@Override
	public int getPlayerCardGroupCount() {
		// TOTAL's ordinal is 4, so there are four groups, indices 0 to 3.
		return NHLPlayerCardGroup.TOTAL.ordinal();
	}

	@Override
	public String getPlayerCardGroupTitle(int group, Resources res) {
		// Any other index yields an empty title.
		if (group == NHLPlayerCardGroup.CAREER_PLAYOFFS.ordinal())
			return res.getString(R.string.career_playoffs);
		else if (group == NHLPlayerCardGroup.CAREER_REGULAR_SEASON.ordinal())
			return res.getString(R.string.career_regular_season);
		else if (group == NHLPlayerCardGroup.CURRENT_PLAYOFFS.ordinal())
			return res.getString(R.string.current_playoffs);
		else if (group == NHLPlayerCardGroup.CURRENT_REGULAR_SEASON.ordinal())
			return res.getString(R.string.current_regular_season);
		
		return "";
	}

	@Override
	public int getPlayerCardGroupRowCount(int group) {
		if (group == NHLPlayerCardGroup.CAREER_PLAYOFFS.ordinal())
			return careerPlayoffs.size();

		if (group == NHLPlayerCardGroup.CAREER_REGULAR_SEASON.ordinal())
			return careerRegularSeason.size();

		if (group == NHLPlayerCardGroup.CURRENT_PLAYOFFS.ordinal())
			return currentPlayoffs.size();

		return currentRegularSeason.size();
	}
	
	@Override
	public int getPlayerCardGroupRowCountTotal() {
		// Sums the four grouped lists; recentGames is not counted.
		return careerPlayoffs.size() + careerRegularSeason.size() + currentPlayoffs.size() + currentRegularSeason.size();
	}

	@Override
	public String getPlayerCardGroupRowTeamName(int group, int row) {
		// Only the career groups give a team name per row. Current-season groups and rows past the
		// end give "".
		if (group == NHLPlayerCardGroup.CAREER_PLAYOFFS.ordinal() && careerPlayoffs.size() > row)
			return careerPlayoffs.get(row).TEAM;

		if (group == NHLPlayerCardGroup.CAREER_REGULAR_SEASON.ordinal() && careerRegularSeason.size() > row)
			return careerRegularSeason.get(row).TEAM;

		return "";
	}

	@Override
	public int getPlayerCardGroupColumnCount(int group, Resources res) {
		// Nine columns (0 to 8) for goaltenders and ten (0 to 9) for skaters, matching the switch
		// cases in the header and stat getters. The position text must equal the localized
		// goaltender string, ignoring case, to get the goalie layout.
		return position.equalsIgnoreCase(res.getString(R.string.goaltender)) ? 9 : 10;
	}

	@Override
	public String getPlayerCardGroupColumnHeader(int group, int column, Resources res) {
		
		// Column 0 has a blank header. Column 1 is headed Season for the two current groups and
		// Team for the career groups. Columns outside the switch fall through to the default
		// header.
		if (position.equalsIgnoreCase(res.getString(R.string.goaltender))) {
			switch(column) {
			case 0: 
				return "";
			case 1:
				return group == NHLPlayerCardGroup.CURRENT_PLAYOFFS.ordinal() || 
					   group == NHLPlayerCardGroup.CURRENT_REGULAR_SEASON.ordinal() ?
						res.getString(R.string.stats_header_season) : res.getString(R.string.stats_header_team);
			case 2:
				return res.getString(R.string.stats_header_games_played);
			case 3:
				return res.getString(R.string.stats_header_nhl_goalie_wins);
			case 4:
				return res.getString(R.string.stats_header_nhl_goalie_losses);
			case 5:
				return res.getString(R.string.stats_header_nhl_goalie_overtime_losses);
			case 6:
				return res.getString(R.string.stats_header_nhl_goalie_goals_against_average);
			case 7:
				return res.getString(R.string.stats_header_nhl_goalie_save_percentage);
			case 8:
				return res.getString(R.string.stats_header_nhl_goalie_shutouts);
			}
		} else {
			switch(column) {
			case 0: 
				return "";
			case 1:
				return group == NHLPlayerCardGroup.CURRENT_PLAYOFFS.ordinal() || 
					   group == NHLPlayerCardGroup.CURRENT_REGULAR_SEASON.ordinal() ?
						res.getString(R.string.stats_header_season) : res.getString(R.string.stats_header_team);
			case 2:
				return res.getString(R.string.stats_header_games_played);
			case 3:
				return res.getString(R.string.stats_header_nhl_player_goals);
			case 4:
				return res.getString(R.string.stats_header_nhl_player_assists);
			case 5:
				return res.getString(R.string.stats_header_nhl_player_points);
			case 6:
				return res.getString(R.string.stats_header_nhl_player_plus_minus);
			case 7:
				return res.getString(R.string.stats_header_nhl_player_penalty_minutes);
			case 8:
				return res.getString(R.string.stats_header_nhl_player_power_play_goals);
			case 9:
				return res.getString(R.string.stats_header_nhl_player_shorthanded_goals);
			}

		}
		
		return res.getString(R.string.stats_header_default);
	}

	@Override
	public String getPlayerCardGroupRowColumnStat(int group, int row,
			int column, Resources res) {
		// Same group routing as the row count: unmatched group indices read the current
		// regular-season list. A row past the end leaves rowData null, and the method returns "-".
		HockeyPlayerStatRow rowData = null;
		if (group == NHLPlayerCardGroup.CURRENT_PLAYOFFS.ordinal()) {
			if (currentPlayoffs.size() > row)
				rowData = currentPlayoffs.get(row);
		} else if (group == NHLPlayerCardGroup.CAREER_REGULAR_SEASON.ordinal()) {
			if (careerRegularSeason.size() > row)
				rowData = careerRegularSeason.get(row);
		} else if (group == NHLPlayerCardGroup.CAREER_PLAYOFFS.ordinal()) {
			if (careerPlayoffs.size() > row)
				rowData = careerPlayoffs.get(row);
		} else {
			if (currentRegularSeason.size() > row)
				rowData = currentRegularSeason.get(row);
		}
		
		if (rowData != null) {
			if (position.equalsIgnoreCase(res.getString(R.string.goaltender))) {
				switch(column) {
				case 0:
					return rowData.SEASON;
				case 1:
					return rowData.TEAM;
				case 2:
					return rowData.GP;
				case 3:
					return rowData.W;
				case 4:
					return rowData.L;
				case 5:
					return rowData.OT;
				case 6:
					try {
						// The US symbols make the decimal separator a period whatever the device
						// locale. The instance is created lazily once and shared by all cards.
						if (symbols == null) {
							symbols = new DecimalFormatSymbols(Locale.US);
						}
	
						DecimalFormat format = new DecimalFormat("0.00", symbols);
						// Goals-against average to two decimals, e.g. "2.5" gives "2.50". An empty
						// or non-numeric value throws NumberFormatException and shows "-".
						return format.format(Float.valueOf(rowData.GAA));
					} catch (NumberFormatException nfe) {
						return "-";
					}
				case 7:
					try {
						Float pct = Float.valueOf(rowData.SP); 
						// A perfect save percentage shows as "1.00", where the ".000" pattern
						// would give "1.000". Other values lose the leading zero, e.g. 0.915 gives
						// ".915".
						if (pct.equals(1.0f)) {
							return "1.00";
						} else {
							if (symbols == null) {
								symbols = new DecimalFormatSymbols(Locale.US);
							}
		
							DecimalFormat format = new DecimalFormat(".000", symbols);
							return format.format(pct);
						}
					} catch (NumberFormatException nfe) {
						return "-";
					}
				case 8:
					return rowData.SO;
				}
			} else {
				switch(column) {
				case 0:
					return rowData.SEASON;
				case 1:
					return rowData.TEAM;
				case 2:
					return rowData.GP;
				case 3:
					return rowData.G;
				case 4:
					return rowData.A;
				case 5:
					return rowData.P;
				case 6:
					return rowData.PM;
				case 7:
					return rowData.PIM;
				case 8:
					return rowData.PP;
				case 9:
					return rowData.SH;
				}
			}
		}

		// Reached when there is no row or the column is outside the position's range.
		return "-";
	}
	
	@Override
	public String getPlayerPulseColumnHeader(int column, Resources res) {
		// Goaltender headers follow the source that getPlayerPulseColumnStat picks: per-game
		// headers when a recent game exists, season-total headers otherwise. Skater headers are
		// the same for both sources.
		if (position.equalsIgnoreCase(res.getString(R.string.goaltender))) {
			if (recentGames.size() > 0) {
				switch(column) {
					case 0:
						return res.getString(R.string.stats_header_nhl_goalie_decision);
					case 1:
						return res.getString(R.string.stats_header_nhl_goalie_goals_against);
					case 2:
						return res.getString(R.string.stats_header_nhl_goalie_shots_against);
					case 3:
						return res.getString(R.string.stats_header_nhl_goalie_saves_made);
					case 4:
						return res.getString(R.string.stats_header_nhl_goalie_save_percentage);
					case 5:
						return res.getString(R.string.stats_header_nhl_goalie_shutouts);
				}
			} else {
				switch(column) {
					case 0:
						return res.getString(R.string.stats_header_nhl_goalie_wins);
					case 1:
						return res.getString(R.string.stats_header_nhl_goalie_losses);
					case 2:
						return res.getString(R.string.stats_header_nhl_goalie_overtime_losses);
					case 3:
						return res.getString(R.string.stats_header_nhl_goalie_goals_against_average);
					case 4:
						return res.getString(R.string.stats_header_nhl_goalie_save_percentage);
					case 5:
						return res.getString(R.string.stats_header_nhl_goalie_shutouts);
				}
			}
		} else {
			switch(column) {
				case 0:
					return res.getString(R.string.stats_header_nhl_player_goals);
				case 1:
					return res.getString(R.string.stats_header_nhl_player_assists);
				case 2:
					return res.getString(R.string.stats_header_nhl_player_points);
				case 3:
					return res.getString(R.string.stats_header_nhl_player_plus_minus);
				case 4:
					return res.getString(R.string.stats_header_nhl_player_penalty_minutes);
				case 5:
					return res.getString(R.string.stats_header_nhl_player_shots_on_goal_shortform);
			}
		}
		
		return res.getString(R.string.stats_header_default);
	}

	@Override
	public String getPlayerPulseColumnStat(int column, Resources res) {
		HockeyPlayerStatRow rowData = null;
		boolean isRecent = false;
		
		// Prefers the first recent game and falls back to the first current regular-season row.
		// With neither, every column is "".
		if (recentGames.size() > 0) {
			rowData = recentGames.get(0);
			isRecent = true;
		} else if (currentRegularSeason.size() > 0) {
			rowData = currentRegularSeason.get(0);
			isRecent = false;
		} else {
			return "";
		}

		if (position.equalsIgnoreCase(res.getString(R.string.goaltender))) {
			if (isRecent) {
				switch(column) {
					case 0:
						return rowData.DEC;
					case 1:
						return rowData.GA;
					case 2:
						return rowData.SA;
					case 3:
						return rowData.SV;
					case 4:
						return rowData.SP;
					case 5:
						return rowData.SO;
				}							
			} else {
				switch(column) {
					case 0:
						return rowData.W;
					case 1:
						return rowData.L;
					case 2:
						return rowData.OT;
					case 3:
						return rowData.GAA;
					case 4:
						return rowData.SP;
					case 5:
						return rowData.SO;
				}							
			}
		} else {
			switch(column) {
			case 0:
				return rowData.G;
			case 1:
				return rowData.A;
			case 2:
				return rowData.P;
			case 3:
				return rowData.PM;
			case 4:
				return rowData.PIM;
			case 5:
				return rowData.S;
			}
		}
		
		return "";
	}
	
	@Override
	public String getPlayerPulseStatSource() {
		// Uses the same source choice as getPlayerPulseColumnStat: the first recent game's GAME,
		// else the first regular-season row's SEASON, uppercased, or "" with neither.
		return (recentGames.size() > 0) ? recentGames.get(0).GAME.toUpperCase() : (currentRegularSeason.size() > 0 ? currentRegularSeason.get(0).SEASON.toUpperCase() : "");
	}

	@Override
	public int getPlayerPulseColumnCount() {
		// Fixed at six, matching cases 0 to 5 of both pulse switches.
		return 6;
	}

	/**
	 * The order must match playerInfoValues in getBioValue, since both arrays are read with the
	 * same index.
	 */
	private static final int [] playerInfoLabels = new int [] {
		R.string.team_card_height_label,
		R.string.team_card_weight_label,
		R.string.team_card_shoots_label,
		R.string.team_card_born_label,
		R.string.team_card_place_of_birth_label,
		R.string.team_card_drafted_label,
		R.string.team_card_round_label
	};
	private static final int NUM_PLAYER_INFO_FIELDS = playerInfoLabels.length;

	@Override
	public int getBioLineCount() {
		return NUM_PLAYER_INFO_FIELDS;
	}

	@Override
	public String getBioLabel(int index, Resources res) {
		// For goaltenders the shoots label becomes catches, while the value stays shootscatches.
		// An index outside 0 to 6 throws ArrayIndexOutOfBoundsException.
		if (playerInfoLabels[index] == R.string.team_card_shoots_label &&
	        position.equalsIgnoreCase(res.getString(R.string.goaltender)))
			return res.getString(R.string.team_card_catches_label);
		else
			return res.getString(playerInfoLabels[index]);
	}

	/**
	 * Built on the first getBioValue call from the field values at that moment. Fields reassigned
	 * later are not reflected, because the array keeps the earlier strings.
	 */
	private String [] playerInfoValues;
	
	@Override
	public String getBioValue(int index, Resources res) {

		if (playerInfoValues == null) {
			playerInfoValues = new String [] {
					height,
					weight,
					shootscatches,
					dob,
					birthplace,
					drafted,
					draftRound
			};
		}
		
		return playerInfoValues[index];
	}

	@Override
	public String getBioText() {
		return bioText;
	}
}
