/*
 * Holds one soccer player's card, read from JSON or from the local cache, and turns it into the
 * values a player card screen asks for through PlayerCardInterface. Both parse and
 * getCachedMLSPlayerCard first fill the flat string fields. They then unpack two nested JSON
 * strings: playerInfo into an MLSPlayerInfo used for the bio lines, and statsTab into lists of
 * SoccerPlayerStatRow chosen by tab name. The pulse methods read only one row, the first
 * recent-games row or else the first current regular season row, and pick goalkeeper or outfield
 * columns from position_abbrev. The grouped table methods report no groups.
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

/**
 * Passes the key name player_id to the superclass; every string field starts empty rather than
 * null.
 */
public class PlayerCardMLS extends CachedJsonObject implements PlayerCardInterface {   
    public String unique_id = "";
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
    public String Season = "";
    public String Team = "";
    /**
     * Raw JSON text of the bio block; extractPlayerInfoData parses it into playerInfoData, and an
     * empty value leaves playerInfoData null.
     */
    public String playerInfo = "";
    /**
     * Raw JSON text whose keys name stat tabs; each tab object is unpacked into one of the row
     * lists below.
     */
    public String statsTab = "";
    
    /**
     * Label order must match the value order in MLSPlayerInfo.getValue, because getBioLabel and
     * getBioValue are indexed by the same position.
     */
    private static final int playerInfoLabels[] = {R.string.team_card_height_label, R.string.team_card_weight_label,
        R.string.team_card_born_label, R.string.team_card_place_of_birth_label, 
        R.string.team_card_phonetic_label};
    private static final int NUM_PLAYER_INFO_FIELDS = playerInfoLabels.length;
    
    /**
     * Stays null until a non-empty, well-formed playerInfo string is parsed; until then
     * getBioValue returns null for every index.
     */
    private MLSPlayerInfo playerInfoData;
    /**
     * Each list is cleared and refilled from its tab; a tab missing from statsTab leaves its list
     * as it was, which is empty on a new card.
     */
    private ArrayList<SoccerPlayerStatRow> careerPlayoffs = new ArrayList<SoccerPlayerStatRow>();
    private ArrayList<SoccerPlayerStatRow> careerRegularSeason = new ArrayList<SoccerPlayerStatRow>();
    private ArrayList<SoccerPlayerStatRow> currentPlayoffs = new ArrayList<SoccerPlayerStatRow>();
    private ArrayList<SoccerPlayerStatRow> currentRegularSeason = new ArrayList<SoccerPlayerStatRow>();
    private ArrayList<SoccerPlayerStatRow> recentGames = new ArrayList<SoccerPlayerStatRow>();
    
    public PlayerCardMLS() {
        super("player_id");
    }
    
    /**
     * Looks up cards by player_id in the cache, re-checks the id on each returned card, and
     * returns the first match with its nested data unpacked, or null if none matches. Synchronized
     * on the class, so concurrent lookups run one at a time.
     */
    synchronized public static PlayerCardInterface getCachedMLSPlayerCard(Context context, String id) throws Exception {
		ArrayList<PlayerCardInterface> cache = CachedJsonObject.getCache(context, PlayerCardMLS.class, null, "player_id=?", new String[]{id}, null);
		Iterator<PlayerCardInterface> i = cache.iterator();
		while ( i.hasNext() ) {
			PlayerCardInterface card = i.next();
			if ( card.getPlayerId().equals(id) ) {
			    ((PlayerCardMLS)card).extractPlayerInfoData( );
			    ((PlayerCardMLS)card).extractStatsTabData( );
				return card;
			}
		}
		return null;
	}
    
    /**
     * Order matters: init runs first so that playerInfo and statsTab hold their text before the
     * extract methods read them.
     */
    static public PlayerCardMLS parse(JSONObject result) {
        PlayerCardMLS player = new PlayerCardMLS();
        player.init(result);
        player.extractPlayerInfoData( );
        player.extractStatsTabData( );
        return player;
    }

    /**
     * Returns false only when playerInfo is non-empty but not valid JSON, and leaves
     * playerInfoData unchanged in that case; an empty string counts as success. Both callers
     * ignore the result.
     */
    private boolean extractPlayerInfoData( ) {
        if ( playerInfo != null && playerInfo.length() > 0 ) {
            JSONObject playerInfoJson = null;
            try {
                playerInfoJson = new JSONObject(playerInfo);
            } catch (JSONException e) {
                return false;
            }
            playerInfoData = new MLSPlayerInfo( );
            playerInfoData.init(playerInfoJson);
        }
        return true;
    }
    
    /**
     * Same contract as extractPlayerInfoData: returns false only for malformed non-empty text, and
     * in that case no list is touched.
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
     * Tab names match case-insensitively, so "Season" and "season" both fill currentRegularSeason.
     * If both appear, the one iterated last wins, because each fill clears the list first. Unknown
     * names, and keys whose value is not a JSON object, are skipped.
     */
    private void extractTabData(JSONObject statsTab) {
        Iterator<String> tabNameIterator = statsTab.keys();
        while ( tabNameIterator.hasNext() ) {
            String tabName = tabNameIterator.next();
            JSONObject tab = statsTab.optJSONObject(tabName);
            if ( tab != null ) {
                if ( tabName.equalsIgnoreCase("careerPlayoff") ) {
                    populateArrayWithTabData(careerPlayoffs, tab);
                }
                else if ( tabName.equalsIgnoreCase("recentGames") ) {
                    populateArrayWithTabData(recentGames, tab);
                }
                else if ( tabName.equalsIgnoreCase("playoff") ) {
                    populateArrayWithTabData(currentPlayoffs, tab);
                }
                else if ( tabName.equalsIgnoreCase("season") ) {
                    populateArrayWithTabData(currentRegularSeason, tab);
                }
                else if ( tabName.equalsIgnoreCase("career") ) {
                    populateArrayWithTabData(careerRegularSeason, tab);
                }
            }
        }
    }

    /**
     * Builds one row per non-empty entry of the data array. The categories string and each entry
     * are split on commas and handed to the row as parallel arrays: categories "Season,Team,G"
     * with entry "x,y,3" give ["Season","Team","G"] and ["x","y","3"]. Nothing is added if
     * categories or data is missing or empty.
     */
    private void populateArrayWithTabData(ArrayList<SoccerPlayerStatRow> tabData, JSONObject tabJson) {
        // Clearing first keeps a second extraction, as done on cached cards, from appending
        // duplicate rows.
        tabData.clear();
        String categoriesString = tabJson.optString("categories");
        JSONArray jsonDataArray = tabJson.optJSONArray("data");
        if ( categoriesString != null && categoriesString.length() > 0
               && jsonDataArray != null && jsonDataArray.length() > 0 ) {
            String[] headers, data;
            for ( int index = 0; index < jsonDataArray.length(); ++index ) {
                SoccerPlayerStatRow row = new SoccerPlayerStatRow( );
                String dataString = jsonDataArray.optString(index);
                // Blank entries are skipped, so the list may hold fewer rows than the array has
                // entries.
                if ( dataString != null && dataString.length() > 0 ) {
                    headers = categoriesString.split(",");
                    data = dataString.split(",");
                    row.initByArrayAndHeaders(data, headers);
                    tabData.add( row );
                }
            }
        }
    }
    
    /**
     * Two cards are equal when their player_id strings match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) { return true; }
        PlayerCardMLS otherPlayerCardStatistics = (PlayerCardMLS) o;
        return player_id.equals(otherPlayerCardStatistics.player_id);
    }
    
    @Override
    public String getPlayerId()     { return player_id; }
    
    /**
     * With both name fields at their empty defaults this yields a single space.
     */
    @Override
    public String getName()         { return firstName + " " + lastName; }
    
    @Override
    public String getPosition()     { return position.toUpperCase(); }
    
    @Override
    public String getNumber()       { return number; }
    
    @Override
    public String getThumbnailUrl() { return thumbnailUrl; }
    
    @Override
    public String getPositionAbbrev() { return position_abbrev; }
    
    /**
     * Soccer cards expose no grouped stat tables, so the group methods return zero or null.
     */
    @Override
    public int getPlayerCardGroupCount( ) { return 0; }

    @Override
    public String getPlayerCardGroupTitle(int index, Resources res) { return null; }

    @Override
    public int getPlayerCardGroupRowCountTotal( ) { return 0; }
    
    @Override
    public int getPlayerCardGroupRowCount(int groupIndex) { return 0; }

    @Override
    public String getPlayerCardGroupColumnHeader(int groupIndex,
            int columnIndex, Resources res) { return null; }
    
    @Override
    public String getPlayerCardGroupRowTeamName(int groupIndex, int index) { return null; }
    
    @Override
    public int getPlayerCardGroupColumnCount(int groupIndex, Resources res) { return 0; }
    
    @Override
    public String getPlayerCardGroupRowColumnStat(int groupIndex,
            int rowIndex, int columnIndex, Resources res) { return null; }
    
    /**
     * Goalkeepers (position_abbrev GK, in any case) get six keeper columns and everyone else gets
     * six outfield columns; indexes outside 0 to 5 fall through to the default header.
     */
    @Override
    public String getPlayerPulseColumnHeader(int index, Resources res) {
        if ( position_abbrev.equalsIgnoreCase("GK") ) {
            switch (index) {
            case 0:    return res.getString(R.string.stats_header_mls_shots_faced);
            case 1:    return res.getString(R.string.stats_header_mls_saves);
            case 2:    return res.getString(R.string.stats_header_mls_goals_against);
            case 3:    return res.getString(R.string.stats_header_mls_goals_against_average);
            case 4:    return res.getString(R.string.stats_header_mls_save_percentage);
            case 5:    return res.getString(R.string.stats_header_mls_fouls_committed);
            }
        }
        else {
            switch (index) {
            case 0:    return res.getString(R.string.stats_header_mls_average_minutes_per_game);
            case 1:    return res.getString(R.string.stats_header_mls_goals);
            case 2:    return res.getString(R.string.stats_header_mls_assists);
            case 3:    return res.getString(R.string.stats_header_mls_fouls_committed);
            case 4:    return res.getString(R.string.stats_header_mls_yellow_cards);
            case 5:    return res.getString(R.string.stats_header_mls_red_cards);
            }
        }
        return res.getString(R.string.stats_header_default);
    }
    
    @Override
    public String getPlayerPulseColumnStat(int index, Resources res) {
        // Uses the first recentGames row, else the first current regular season row; with neither,
        // every column is an empty string.
        SoccerPlayerStatRow rowData;
        if ( recentGames.size() > 0 ) {
            rowData = recentGames.get(0);
        }
        else if ( currentRegularSeason.size() > 0 ) {
            rowData = currentRegularSeason.get(0);
        }
        else {
            return "";
        }

        if ( position_abbrev.equalsIgnoreCase("GK") ) {
            switch( index ) {
            case 0:    return rowData.SF;
            case 1:    return rowData.SV;
            case 2:    return rowData.GA;
            // Goals-against average is reformatted to one decimal, so "1.234" becomes "1.2";
            // non-numeric text yields an empty string.
            case 3:
                try { 
                    Float gaa = Float.valueOf(rowData.GAV);
                    DecimalFormat df = new DecimalFormat("#0.0");
                    return df.format(gaa);
                } catch (NumberFormatException nfe) { return ""; }
            // Save percentage is computed rather than read: saves 45 and shots faced 50 give
            // 45/50*100 = 90.0. Zero shots returns an empty string instead of dividing by zero.
            case 4:
                try {
                    Float saves = Float.valueOf(rowData.SV);
                    Float shots = Float.valueOf(rowData.SF);
                    if ( shots.floatValue() == 0 ) { return ""; }
                    Float savePercent = (saves / shots) * (float)100;
                    DecimalFormat df = new DecimalFormat("#0.0");
                    return df.format(savePercent);
                } catch (NumberFormatException nfe) { return ""; }
            case 5:    return rowData.FC;
            }
        }
        else {
            switch( index ) {
            // Minutes are reformatted to one decimal, so "87" becomes "87.0"; non-numeric text
            // yields an empty string.
            case 0:
                try {
                    Float mins = Float.valueOf(rowData.MIN);
                    DecimalFormat df = new DecimalFormat("#0.0");
                    return df.format(mins);
                } catch (NumberFormatException nfe) { return ""; }
            case 1:    return rowData.G;
            case 2:    return rowData.A;
            case 3:    return rowData.FC;
            case 4:    return rowData.Y;
            case 5:    return rowData.R;       
            }
        }
        return "";
    }
    
    @Override
    public String getPlayerPulseStatSource( ) {
        SoccerPlayerStatRow row = null;
        if ( recentGames.size() > 0 ) {
            row = recentGames.get(0);
        }
        else if ( currentRegularSeason.size() > 0 ) {
            row = currentRegularSeason.get(0);
        }
        if ( row != null && row.Team.length() > 0 && row.Season.length() > 0 ) {
            return row.Team + " " + row.Season.toUpperCase();
        }
        return "";
    }
    
    @Override
    public int getPlayerPulseColumnCount( ) { return 6; }
    
    @Override
    public int getBioLineCount() { return NUM_PLAYER_INFO_FIELDS; }

    /**
     * Returns null past the last label instead of throwing.
     */
    @Override
    public String getBioLabel(int index, Resources res) {
        return (index < playerInfoLabels.length) ? res.getString(playerInfoLabels[index]) : null;
    }

    @Override
    public String getBioValue(int index, Resources res) {
        return playerInfoData != null ? playerInfoData.getValue(index) : null;
    }

    @Override
    public String getBioText() { return bioText; }
    
    /**
     * Bio block parsed from playerInfo; only height, weight, dob, birthplace and pronunciation
     * reach the bio lines.
     */
    protected class MLSPlayerInfo extends CachedJsonObject {
        public String height = "";
        public String weight = "";
        public String dob = "";
        public String birthplace = "";
        public String importStatus = "";
        public String college = "";
        public String years = "";
        public String pronunciation = "";		// phonetic pronunciation
        
        private String playerInfoValues[];
        
        protected MLSPlayerInfo( ) { super(""); }
        
        /**
         * Copies the five fields into an array on the first call, in the same order as
         * playerInfoLabels, and returns null past the end. Changes made to the fields after that
         * first call are not seen.
         */
        private String getValue( int index ) {
            if ( playerInfoValues == null ) {
                playerInfoValues = new String[]{ height, weight, dob, birthplace, pronunciation };
            }
            return index < playerInfoValues.length ? playerInfoValues[index] : null;
        }
    }
    
    /**
     * One stats line split from a tab's data array. All stats are kept as text; only GAV, SV, SF
     * and MIN are parsed as numbers, and only by the pulse getter.
     */
    public class SoccerPlayerStatRow extends CachedJsonObject {
        public String Season = "";
        public String Team = "";
        public String GP = "";
        public String G = "";
        public String A = "";
        public String FC = "";
        public String Y = "";
        public String R = "";
        public String PKG = "";
        public String PKA = "";
        public String MIN = "";
        public String SF = "";
        public String SV = "";
        public String GA = "";
        public String GAV = "";
        
        protected SoccerPlayerStatRow( ) { super(""); }
    }

}
