/*
 * Holds one basketball player's card, read from JSON or from the local cache, and serves it to
 * player card screens through PlayerCardInterface. After the flat string fields are filled, the
 * statsTab JSON text is unpacked into three lists of BasketballPlayerStatRow. Those lists back
 * three grouped tables (current regular season, career regular season, career playoffs), indexed
 * by the ordinals of NBAPlayerCardGroup. The pulse summary reads only the first current-season
 * row, and the bio lines pair playerInfoLabels with height, weight, years and dob by position.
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

public class PlayerCardNBA extends CachedJsonObject implements PlayerCardInterface {    
    public String player_id = "";
    public String firstName = "";
    public String lastName = "";
    public String position = "";
    public String number = "";
    public String notesText = "";
    public String height = "";
    public String weight = "";
    public String dob = "";
    public String years = "";
    public String thumbnailUrl = "";
    public String bioText = "";
    public String cardUrl = "";
    public String refreshInterval = "";
    public String feedType = "";
    /**
     * Raw JSON text whose keys name stat tabs; extractStatsTabData unpacks it into the row lists
     * below.
     */
    public String statsTab = "";
    
    /**
     * Order must match the array built in getBioValue: height, weight, years, born.
     */
    private static final int playerInfoLabels[] = {R.string.team_card_height_label, R.string.team_card_weight_label,
        R.string.team_card_years_label, R.string.team_card_born_label};
    private static final int NUM_PLAYER_INFO_FIELDS = playerInfoLabels.length;
    
    /**
     * Built on the first getBioValue call and never rebuilt, so later changes to the fields are
     * not reflected.
     */
    private String playerInfoValues[];
    /**
     * Filled from the tab named "playoff" and shown as the career playoffs group.
     */
    private ArrayList<BasketballPlayerStatRow> careerPlayoffs = new ArrayList<BasketballPlayerStatRow>();
    private ArrayList<BasketballPlayerStatRow> careerRegularSeason = new ArrayList<BasketballPlayerStatRow>();
    private ArrayList<BasketballPlayerStatRow> currentRegularSeason = new ArrayList<BasketballPlayerStatRow>();
    
    public PlayerCardNBA() {
        super("player_id");
    }
    
    /**
     * Finds the cached card with this player_id, unpacks its stat tabs and returns it, or returns
     * null when no cached card matches. There is no player info block to unpack here. Synchronized
     * on the class.
     */
    synchronized public static PlayerCardInterface getCachedNBAPlayerCard(Context context, String id) throws Exception {
		ArrayList<PlayerCardInterface> cache = CachedJsonObject.getCache(context, PlayerCardNBA.class, null, "player_id=?", new String[]{id}, null);
		Iterator<PlayerCardInterface> i = cache.iterator();
		while ( i.hasNext() ) {
			PlayerCardInterface card = i.next();
			if ( card.getPlayerId().equals(id) ) {
			    ((PlayerCardNBA)card).extractStatsTabData( );
				return card;
			}
		}
		return null;
	}
    
    /**
     * init must run first so that statsTab holds its text before it is unpacked.
     */
    static public PlayerCardNBA parse(JSONObject result) {
        PlayerCardNBA player = new PlayerCardNBA();
        player.init(result);
        player.extractStatsTabData( );
        return player;
    }
    
    /**
     * Returns false only for non-empty text that is not valid JSON, in which case no list changes;
     * both callers ignore the result.
     */
    private boolean extractStatsTabData( ) {
        if ( statsTab != null && statsTab.length() > 0 ) {
            JSONObject statTabJson = null;
            try {
                statTabJson = new JSONObject(statsTab);
            } catch (JSONException e) {
                return false;
            }

            extractTabData(statTabJson);
        }
        return true;
    }
    
    /**
     * Tab names compare case-insensitively; unknown names and non-object values are skipped, and a
     * later key differing only in case replaces the rows of an earlier one.
     */
    private void extractTabData(JSONObject statsTab) {
        Iterator<String> tabNameIterator = statsTab.keys();
        while ( tabNameIterator.hasNext() ) {
            String tabName = tabNameIterator.next();
            JSONObject tab = statsTab.optJSONObject(tabName);
            if ( tab != null ) {
                if ( tabName.equalsIgnoreCase("playoff") ) {
                    populateArrayWithTabData(careerPlayoffs, tab);
                }
                else if ( tabName.equalsIgnoreCase("current") ) {
                    populateArrayWithTabData(currentRegularSeason, tab);
                }
                else if ( tabName.equalsIgnoreCase("career") ) {
                    populateArrayWithTabData(careerRegularSeason, tab);
                }
            }
        }
    }
    
    /**
     * Splits the categories header and each non-empty data entry on commas and hands both arrays
     * to a new row. Blank entries add no row, and the list is cleared first so re-extraction does
     * not duplicate rows.
     */
    private void populateArrayWithTabData(ArrayList<BasketballPlayerStatRow> tabData, JSONObject tabJson) {
        tabData.clear();
        String categoriesString = tabJson.optString("categories");
        JSONArray jsonDataArray = tabJson.optJSONArray("data");
        if ( categoriesString != null && categoriesString.length() > 0
                && jsonDataArray != null && jsonDataArray.length() > 0 ) {
            String[] headers, data;
            for ( int index = 0; index < jsonDataArray.length(); ++index ) {
                BasketballPlayerStatRow row = new BasketballPlayerStatRow();
                String dataString = jsonDataArray.optString(index);
                if ( dataString != null && dataString.length() > 0 ) {
                    // the "FG%" header maps to the FGP field
                    categoriesString = categoriesString.replace("FG%", "FGP");
                    headers = categoriesString.split(",");
                    data = dataString.split(",");
                    row.initByArrayAndHeaders(data, headers);
                    tabData.add( row );
                }
            }
        }
    }

    @Override
    public String getPlayerId() { return player_id; }
    
    /**
     * Two cards are equal when their player_id strings match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        PlayerCardNBA otherPlayerCardStatistics = (PlayerCardNBA) o;
        return player_id.equals(otherPlayerCardStatistics.player_id);
    }
    
    @Override
    public String getName()                   { return firstName + " " + lastName; }
    
    @Override
    public String getPosition()               { return position.toUpperCase(); }
    
    @Override
    public String getNumber()                 { return number; }
    
    @Override
    public String getThumbnailUrl()           { return thumbnailUrl; }

    /**
     * Basketball cards carry no position abbreviation.
     */
    @Override
    public String getPositionAbbrev()         { return ""; }
    
    /**
     * Declaration order fixes the group indexes: 0 is current regular season, 1 career regular
     * season, 2 career playoffs. The ordinal of TOTAL, 3, is the group count.
     */
    private enum NBAPlayerCardGroup {
        CURRENT_REGULAR_SEASON,
        CAREER_REGULAR_SEASON,
        CAREER_PLAYOFFS,
        TOTAL
    };

    @Override
    public int getPlayerCardGroupCount( ) { return NBAPlayerCardGroup.TOTAL.ordinal(); }

    @Override
    public String getPlayerCardGroupTitle(int index, Resources res) {
        String title = "";
        if ( index == NBAPlayerCardGroup.CAREER_PLAYOFFS.ordinal() ) {
            title = res.getString(R.string.career_playoffs);
        }
        else if ( index == NBAPlayerCardGroup.CAREER_REGULAR_SEASON.ordinal() ) {
            title = res.getString(R.string.career_regular_season);
        }
        else if ( index == NBAPlayerCardGroup.CURRENT_REGULAR_SEASON.ordinal() ) {
            title = res.getString(R.string.current_regular_season);
        }
        return title;
    }

    @Override
    public int getPlayerCardGroupRowCountTotal( ) {
        return careerPlayoffs.size() + careerRegularSeason.size() + currentRegularSeason.size();
    }
    
    @Override
    public int getPlayerCardGroupRowCount(int groupIndex) {
        int count = 0;
        if ( groupIndex == NBAPlayerCardGroup.CAREER_PLAYOFFS.ordinal() ) {
            count = careerPlayoffs.size();
        }
        else if ( groupIndex == NBAPlayerCardGroup.CAREER_REGULAR_SEASON.ordinal() ) {
            count = careerRegularSeason.size();
        }
        else {
            count = currentRegularSeason.size();
        }
        return count;
    }

    @Override
    public String getPlayerCardGroupColumnHeader(int groupIndex,
        int columnIndex, Resources res) {
        String header;
        switch (columnIndex) {
        case 0:    header = ""; break;
        case 1:
            header = (groupIndex == NBAPlayerCardGroup.CURRENT_REGULAR_SEASON.ordinal()) ?
                    res.getString(R.string.stats_header_season) : res.getString(R.string.stats_header_team);
            break;
        case 2:    header = res.getString(R.string.stats_header_games_played); break;
        case 3:    header = res.getString(R.string.stats_header_nba_points_per_game); break;
        case 4:    header = res.getString(R.string.stats_header_nba_field_goal_percentage); break;
        case 5:    header = res.getString(R.string.stats_header_nba_rebounds_per_game); break;
        case 6:    header = res.getString(R.string.stats_header_nba_assists_per_game); break;
        case 7:    header = res.getString(R.string.stats_header_nba_minutes_per_game); break;
        default:   header = res.getString(R.string.stats_header_default); break;
        }
        return header;
    }
    
    @Override
    public String getPlayerCardGroupRowTeamName(int groupIndex, int index) {
        return groupIndex == NBAPlayerCardGroup.CAREER_PLAYOFFS.ordinal() && careerPlayoffs.size() > index?
                careerPlayoffs.get(index).TEAM :
                    groupIndex == NBAPlayerCardGroup.CAREER_REGULAR_SEASON.ordinal() && careerRegularSeason.size() > index ?
                            careerRegularSeason.get(index).TEAM : "";
    }

    @Override
    public int getPlayerCardGroupColumnCount(int groupIndex, Resources res) {
        return 8;
    }

    @Override
    public String getPlayerCardGroupRowColumnStat(int groupIndex,
            int rowIndex, int columnIndex, Resources res) {
        BasketballPlayerStatRow row = null;
        if ( groupIndex == NBAPlayerCardGroup.CAREER_REGULAR_SEASON.ordinal() ) {
            if ( careerRegularSeason.size() > rowIndex ) {
                row = careerRegularSeason.get(rowIndex);
            }
        }
        else if ( groupIndex == NBAPlayerCardGroup.CAREER_PLAYOFFS.ordinal() ) {
            if ( careerPlayoffs.size() > rowIndex ) {
                row = careerPlayoffs.get(rowIndex);
            }
        }
        else {
            if ( currentRegularSeason.size() > rowIndex ) {
                row = currentRegularSeason.get(rowIndex);
            }
        }
        if ( row != null ) {
            switch (columnIndex) {
            // A "-" season becomes blank and a "-" team becomes the totals label, which marks the
            // summary row.
            case 0:    return row.SEASON.equals("-") ? "" : row.SEASON;
            case 1:    return row.TEAM.equals("-") ? res.getString(R.string.totals) : row.TEAM;
            case 2:    return row.GP;
            case 3:    return row.PPG;
            // The percentage is rescaled to a fraction with three decimals, so FGP "47.3" becomes
            // "0.473"; "-" gives an empty string.
            case 4:
                if ( row.FGP.equals("-") ) {
                    return "";
                }
                DecimalFormat dec = new DecimalFormat("#0.000");
                return dec.format(Float.valueOf(row.FGP) / (float)100);
            case 5:    return row.RPG;
            case 6:    return row.APG;
            case 7:    return row.MPG;
            }
        }
        return "-";
    }
    
    @Override
    public String getPlayerPulseColumnHeader(int index, Resources res) {
        String header;
        switch (index) {
        case 0:    header = res.getString(R.string.stats_header_games_played); break;
        case 1:    header = res.getString(R.string.stats_header_nba_points_per_game); break;
        case 2:    header = res.getString(R.string.stats_header_nba_field_goal_percentage); break;
        case 3:    header = res.getString(R.string.stats_header_nba_rebounds_per_game); break;
        case 4:    header = res.getString(R.string.stats_header_nba_assists_per_game); break;
        case 5:    header = res.getString(R.string.stats_header_nba_minutes_per_game); break;
        default:   header = res.getString(R.string.stats_header_default); break;
        }
        return header;
    }
    
    @Override
    public String getPlayerPulseColumnStat(int index, Resources res) {
        if ( currentRegularSeason.size() > 0 ) {
            BasketballPlayerStatRow rowData = currentRegularSeason.get(0);
            switch( index ) {
            case 0:    return rowData.GP;
            case 1:    return rowData.PPG;
            case 2:
                if ( rowData.FGP.equals("-") ) {
                    return "";
                }
                DecimalFormat dec = new DecimalFormat("#0.000");
                return dec.format(Float.valueOf(rowData.FGP) / (float)100);
            case 3:    return rowData.RPG;
            case 4:    return rowData.APG;
            case 5:    return rowData.MPG;
            }
        }
        return "";
    }
    
    @Override
    public String getPlayerPulseStatSource( ) {
        return currentRegularSeason.size() > 0 ?
                currentRegularSeason.get(0).TEAM.toUpperCase() + " " + currentRegularSeason.get(0).SEASON.toUpperCase() : "";
    }

    /**
     * Matches the six pulse header and stat cases.
     */
    @Override
    public int getPlayerPulseColumnCount( ) { return 6; }
    
    @Override
    public int getBioLineCount() { return NUM_PLAYER_INFO_FIELDS; }

    @Override
    public String getBioLabel(int index, Resources res) {
        return res.getString(playerInfoLabels[index]);
    }

    @Override
    public String getBioValue(int index, Resources res) {
        if ( playerInfoValues == null ) {
            playerInfoValues = new String[]{ height, weight, years, dob };
        }
        return playerInfoValues[index];
    }

    @Override
    public String getBioText() { return bioText; }
    
    /**
     * Numeric stats start as "0" rather than empty, so a stat the row never sets shows 0, and an
     * unset FGP formats as "0.000".
     */
    private class BasketballPlayerStatRow extends CachedJsonObject {
        public String SEASON = "";
        public String TEAM = "";
        public String GP = "0";
        public String PPG = "0";
        public String FGP = "0";
        public String RPG = "0";
        public String APG = "0";
        public String MPG = "0";
        
        protected BasketballPlayerStatRow( ) { super(""); }
    }
}
