/*
 * Parses a player-statistics JSON array into one object per player and serves each player's values
 * as table cells addressed by group, page and column. The array's sections are labelled Offence,
 * Defence and Special Teams. Each of the three section parsers checks one fixed array position and
 * hands a matching section to parseFootballPlayerStatistics. That method splits a comma-separated
 * header string and each player's comma-separated data string, and passes both to
 * initByArrayAndHeaders to fill the String fields. Display code then asks getColumnStat or
 * getColumnStatString for a cell; GroupCFL decides how many groups, pages and columns exist, and
 * this class maps each valid cell to one field, parsed into an Integer or a Float. Cached
 * instances are read and cleared through the inherited getCache and deleteAll helpers, keyed by
 * this class.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every stat field is held as a String that starts empty, and the numeric getters parse it again
 * on each call, so an empty or non-numeric value comes back as 0 or 0.0f instead of throwing.
 */
public class PlayerStatisticsCFL extends CachedJsonObject implements PlayerStatisticsInterface {

    /**
     * Column 2 in every group, which is also the column getDefaultHighlightColumn points at.
     */
    public String Name = "";
	/**
	 * Filled under the "number" header, which the parser produces by renaming "#"; read back as an
	 * Integer by getNumber and by column 0 of every group.
	 */
	public String number = "";
    /**
     * Column 1 in every group, returned as the raw string without parsing.
     */
    public String POS = "";
    /**
     * Set by the parser to the fixed section label it was given, not to the spelling found in the
     * JSON, so "OFFENCE" in the input is stored as "Offence".
     */
    public String label = "";

    // Passing
    public String PA = "";
    public String PC = "";
    /**
     * Parsed as a Float for PASSERS page 0 column 5, so it is shown with one decimal; the other
     * passing fields are parsed as Integer.
     */
    public String PP = "";
    public String PYG = "";
    public String PTD = "";
    public String PINT = "";
    // Rushing
    public String RA = "";
    public String RY = "";
    /**
     * Parsed as a Float for RUSHERS page 0 column 5; the other rushing fields are read as Integer.
     */
    public String RAY = "";
    public String RTD = "";
    public String RAL = "";
    // Receiving
    public String PRT = "";
    public String PRY = "";
    /**
     * Parsed as a Float for RECEIVERS page 0 column 5.
     */
    public String PRAY = "";

    public String PRTD = "";
    public String PRL = "";
    // Kicking
    public String CFGA = "";
    public String CFGM = "";
    /**
     * Parsed as a Float for KICKERS page 0 column 5; the other kicking fields are Integer cells.
     */
    public String CFP = "";

    public String CLG = "";

    public String CXPM = "";
	public String CTFGY = "";

    // Punting
    public String TPT = "";

    public String TPYG = "";

    /**
     * Parsed as a Float for PUNTERS page 0 column 5; the other punting fields are Integer cells.
     */
    public String TPA = "";

    public String TPLG = "";

    public String CPS = "";
	public String TPYN = "";
    //Defensive
    public String DTT = "";
    public String DST = "";
    public String DIT = "";
	public String FFF = "";
	public String DPD = "";
	public String TTFL = "";
	//Special Team
	public String TRKT = "";
	public String TRKY = "";
	public String TRPT = "";
	public String TRPY = "";
	public String TT = "";
    public String TRKTD = "";
	/**
	 * Read as page 1 column 5 by both RUSHERS and RECEIVERS; the SPECIAL_TEAMS group does not read
	 * it.
	 */
	public String FFC = "";
	
	/**
	 * This no-argument constructor is the one parseFootballPlayerStatistics uses before
	 * initByArrayAndHeaders fills the fields.
	 */
	public PlayerStatisticsCFL() {
		super("Name");
	}

    /**
     * Only element 0 of the array is examined, and only if its label equals "Offence" ignoring
     * case; a missing element, a non-object element or any other label yields a new empty list,
     * never null.
     */
    public static ArrayList<PlayerStatisticsInterface> parseOffensiveFootballPlayers(JSONArray result){
        JSONObject tmp = result.optJSONObject(0);
        if(tmp != null) {
            String label = tmp.optString("label");
            if(label != null && label.equalsIgnoreCase("Offence")) {
                // The fixed spelling is passed on, so every player in this section carries
                // "Offence" whatever casing the JSON used.
                return parseFootballPlayerStatistics(tmp, "Offence");
            }
        }

        return new ArrayList<PlayerStatisticsInterface>();
    }
    /**
     * Same check as the offensive parser, but at index 1 with label "Defence"; the section is not
     * searched for elsewhere, so a response with the sections in another order yields an empty
     * list.
     */
    public static ArrayList<PlayerStatisticsInterface> parseDefensiveFootballPlayers(JSONArray result){
        JSONObject tmp = result.optJSONObject(1);
        if(tmp != null) {
            String label = tmp.optString("label");
            if(label != null && label.equalsIgnoreCase("Defence")) {
                return parseFootballPlayerStatistics(tmp, "Defence");
            }
        }

        return new ArrayList<PlayerStatisticsInterface>();
    }
    /**
     * Index 2 and the label "Special Teams", including the space, which must match apart from
     * letter case.
     */
    public static ArrayList<PlayerStatisticsInterface> parseSpecialTeamsFootballPlayers(JSONArray result){
        JSONObject tmp = result.optJSONObject(2);
        if(tmp != null) {
            String label = tmp.optString("label");
            if(label != null && label.equalsIgnoreCase("Special Teams")) {
                return parseFootballPlayerStatistics(tmp, "Special Teams");
            }
        }

        return new ArrayList<PlayerStatisticsInterface>();
    }

    /*Used to get a list of formed PlayerStatistics objects from your cached json'd results. */
	public static ArrayList<PlayerStatisticsInterface> getCachedFootballPlayerStatistics(Context context) throws Exception {
        // No selection is passed; the overload below forwards a selection and its arguments in the
        // same positions.
        return getCache(context, PlayerStatisticsCFL.class, null, null, null, null);
	}

	/**
	 * Clears whatever the inherited deleteAll stores under PlayerStatisticsCFL.class.
	 */
	public static void deleteAllFootballPlayerStatistics(Context context){
		deleteAll(context, PlayerStatisticsCFL.class);
	}
	
	/**
	 * selection and selectionArgs fill the two slots that the no-argument overload leaves null;
	 * the other arguments stay null in both.
	 */
	public static ArrayList<PlayerStatisticsInterface> getCachedFootballPlayerStatistics(Context context, String selection, String[] selectionArgs) throws Exception{
		return getCache(context, PlayerStatisticsCFL.class, null, selection, selectionArgs, null);
	}
	
	/**
	 * Reads "categories", one comma-separated header string, and "playerStats", an array of
	 * objects each holding a comma-separated "data" string. If either is absent it returns an
	 * empty list. The split header array and each entry's split value array are handed together to
	 * initByArrayAndHeaders, which does the field assignment, so the values in "data" are expected
	 * in the same order as the headers.
	 */
	static public ArrayList<PlayerStatisticsInterface> parseFootballPlayerStatistics (final JSONObject result, String label){
		//The final list of players.
        ArrayList<PlayerStatisticsInterface> players = new ArrayList<PlayerStatisticsInterface>();
		
		//The divided columns of labels as a string[].
		String[] headers;
		//Just the pre-divided headers as a string.
		String preHeaders = result.optString("categories", null);
		
		//The JSONArray of players.
		JSONArray playerJsonArray = result.optJSONArray("playerStats");
		
		//Ensure we have valid info to extract.
		if(playerJsonArray == null || preHeaders == null)
			return players;
		
		//The "#" header is mapped to the "number" field.
		final String replaceMe = "#";
		final String replaceMeWith = "number";
		// String.replace swaps every "#" in the string, not only a header that is exactly "#".
		// Example: "#,POS,Name,PA" becomes "number,POS,Name,PA", and after the split the first
		// header names the number field.
		preHeaders = preHeaders.replace(replaceMe, replaceMeWith);
		
		//Split the headers at every comma.
		headers = preHeaders.split(",");
		
		//Loop through the players!
		for (int x = 0; x < playerJsonArray.length(); x++){
			//Init the players!
			PlayerStatisticsCFL player = new PlayerStatisticsCFL();
			
			//Get the JSON of a single player.
			JSONObject DataJsonObject = playerJsonArray.optJSONObject(x);
			//If there is an issue getting data, just continue on.
			if(!(DataJsonObject == null)){
				//Get the data we will manipulate!
				String dataString = DataJsonObject.optString("data");
				// optString without a fallback returns "" when "data" is absent, so such an entry
				// still produces a player, built from a single empty value. String.split also
				// drops trailing empty strings, so "12,QB,Smith,," gives three values, not five.
				if(!(dataString == null)){
					//Split the data up so that we have the data split by the , (comma).
					String[] data = dataString.split(",");
					
					//Actually create our Player Stat objects.
					player.initByArrayAndHeaders(data, headers);
                    // Assigned after initByArrayAndHeaders so the section label overrides anything
                    // initialization left in this field.
                    player.label = label;
				}else{
					continue;
				}
			}else{
				// Entries that are not JSON objects are skipped without adding a player, so the
				// result can be shorter than playerStats.
				continue;
			}
			
			//Add our player to the list.
			players.add(player);
		}
		
		// Players keep the order of playerStats, and the list is never null.
		return players;
	}

    @Override
    public String getName() {
        return Name;
    }

    @Override
    public String getPosition() {
        return POS;
    }

    @Override
    public Integer getNumber() {
        // Starting at 0 means an empty, non-numeric or fractional value such as "" or "12.0"
        // returns 0 instead of throwing, which cannot be told apart from a real 0.
        Integer returnNumber = 0;
        try{
            returnNumber = Integer.valueOf(number);
        }catch(NumberFormatException e){
        }
        return returnNumber;
    }


    //used to form titles and stuff
    @Override
    public int getNumberOfGroups(){
        // The group count comes from GroupCFL; getColumnStat, getGroupName and getColumnHeader all
        // resolve the same group indexes through that class.
        return GroupCFL.getNumberOfGroups();
    }
    @Override
    public Integer getDefaultHighlightColumn(int group, int page){
        // Column 2 is Name in every group (see getColumnStat), so the player name is the default
        // highlight whatever the group or page.
        return 2;
    }


    @Override
    public String getGroupName(int group, Resources res){
        return GroupCFL.getGroupName(group, res);
    }

    @Override
    public String getColumnHeader(int group, int page, int column, Resources res){
        // Headers come from GroupCFL while values come from getColumnStat, so a column added or
        // moved in one must be changed in the other to keep headers and values aligned.
        return GroupCFL.getColumnHeader(group, page, column, res);
    }

    /**
     * Returns an Integer, Float or String for a mapped cell and the String COLUMN_DNE otherwise.
     * Group, page and column counts are bounded by GroupCFL, and this method maps only pages 0 and
     * 1 with columns 0 to 5.
     */
    @Override
    public Object getColumnStat(int group, int page, int column){
        GroupCFL enumgroup = GroupCFL.getGroup(group);
        // A null group skips straight to COLUMN_DNE.
        if(enumgroup!=null) {
            // Page and column are checked only against the upper limits GroupCFL reports; those
            // limits decide which cells reach the switches below.
            if (page < enumgroup.getTotalPages()) {
                if (column < enumgroup.getTotalColumns(page)) {
                    // Columns 0 to 2 are shared by all groups and return before the group switch:
                    // number as an Integer (0 if it does not parse), then POS and Name as raw
                    // strings.
                    switch (column) {
                        case 0:
                            try{
                                return Integer.valueOf(number);
                            }catch(NumberFormatException e){
                                return 0;
                            }
                        case 1:
                            return POS;
                        case 2:
                            return Name;

                    }
                    // Columns 3 to 5 depend on group and page. A parse failure returns 0 or 0.0f,
                    // matching the type the column has when parsing succeeds, so each column keeps
                    // one type.
                    switch (enumgroup) {
                        case PASSERS:
                            if(page == 0){
                                switch(column){
                                    case 3:
                                        try{
                                            // Example: PA "" fails to parse and gives Integer 0;
                                            // PA "27" gives 27.
                                            return Integer.valueOf(PA);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 4:
                                        try{
                                            return Integer.valueOf(PC);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            // The Float type makes getColumnStatString show one
                                            // decimal: "65.3" gives 65.3f, shown as "65.3", and ""
                                            // gives 0.0f, shown as "0.0".
                                            return Float.valueOf(PP);
                                        }catch(NumberFormatException e){
                                            return 0.0f;
                                        }
                                }
                            } else if(page == 1){
                                switch(column){
                                    case 3:
                                        try{
                                            return Integer.valueOf(PYG);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 4:
                                        try{
                                            return Integer.valueOf(PTD);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            return Integer.valueOf(PINT);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                }
                            }
                            // Reached for a page other than 0 or 1, or a column the page's switch
                            // does not list; the method then ends with COLUMN_DNE.
                            break;

                        case RUSHERS:
                            if(page == 0){
                                switch(column){
                                    case 3:
                                        try{
                                            return Integer.valueOf(RA);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 4:
                                        try{
                                            return Integer.valueOf(RY);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            return Float.valueOf(RAY);
                                        }catch(NumberFormatException e){
                                            return 0.0f;
                                        }

                                }
                            } else if(page == 1){
                                switch(column){
                                    case 3:
                                        try{
                                            return Integer.valueOf(RTD);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 4:
                                        try{
                                            return Integer.valueOf(RAL);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            // Reads FFC, the same field that RECEIVERS page 1
                                            // column 5 reads below.
                                            return Integer.valueOf(FFC);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                }
                            }
                            break;

                        case RECEIVERS:
                            if(page == 0){
                                switch(column){
                                    case 3:
                                        try{
                                            return Integer.valueOf(PRT);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 4:
                                        try{
                                            return Integer.valueOf(PRY);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            return Float.valueOf(PRAY);
                                        }catch(NumberFormatException e){
                                            return 0.0f;
                                        }
                                }
                            } else if(page == 1){
                                switch(column){
                                    case 3:
                                        try{
                                            return Integer.valueOf(PRTD);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 4:
                                        try{
                                            return Integer.valueOf(PRL);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            return Integer.valueOf(FFC);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                }
                            }
                            break;

                        case KICKERS:
                            if(page == 0){
                                switch(column){
                                    case 3:
                                        try{
                                            return Integer.valueOf(CFGA);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 4:
                                        try{
                                            return Integer.valueOf(CFGM);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            return Float.valueOf(CFP);
                                        }catch(NumberFormatException e){
                                            return 0.0f;
                                        }
                                }
                            } else if(page == 1){
                                switch(column){
                                   case 3:
                                       try{
                                           return Integer.valueOf(CLG);
                                       }catch(NumberFormatException e){
                                           return 0;
                                       }
                                   case 4:
                                       try{
                                           return Integer.valueOf(CXPM);
                                       }catch(NumberFormatException e){
                                           return 0;
                                       }
                                    case 5:
                                        try{
                                            return Integer.valueOf(CTFGY);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                }
                            }
                            break;

                        case PUNTERS:
                            if(page == 0){
                                switch(column){
                                    case 3:
                                        try{
                                            return Integer.valueOf(TPT);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 4:
                                        try{
                                            return Integer.valueOf(TPYG);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            return Float.valueOf(TPA);
                                        }catch(NumberFormatException e){
                                            return 0.0f;
                                        }
                                }
                            } else if(page == 1){
                                switch(column){
                                    case 3:
                                        try{
                                            return Integer.valueOf(TPLG);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 4:
                                        try{
                                            return Integer.valueOf(CPS);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            return Integer.valueOf(TPYN);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                }
                            }
                            break;

                        // Every DEFENCE cell is parsed as an Integer, so getColumnStatString never
                        // adds a decimal for this group.
                        case DEFENCE:
                            if(page == 0){
                                switch(column){
                                    case 3:
                                        try{
                                            return Integer.valueOf(DTT);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 4:
                                        try{
                                            return Integer.valueOf(DST);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            return Integer.valueOf(DIT);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                }
                            } else if(page == 1){
                                switch(column){
                                   case 3:
                                       try{
                                           return Integer.valueOf(FFF);
                                       }catch(NumberFormatException e){
                                           return 0;
                                       }
                                    case 4:
                                        try{
                                            return Integer.valueOf(DPD);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            return Integer.valueOf(TTFL);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                }
                            }
                            break;

                        // All SPECIAL_TEAMS cells are Integer values read from the TR* and TT
                        // fields, shown without decimals.
                        case SPECIAL_TEAMS:
                            if(page == 0){
                                switch(column){
                                    case 3:
                                        try{
                                            return Integer.valueOf(TRKT);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 4:
                                        try{
                                            return Integer.valueOf(TRKY);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            return Integer.valueOf(TRPT);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                }
                            } else if(page == 1){
                                switch(column){
                                    case 3:
                                        try{
                                            return Integer.valueOf(TRPY);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 4:

                                        try{
                                            return Integer.valueOf(TT);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                    case 5:
                                        try{
                                            return Integer.valueOf(TRKTD);
                                        }catch(NumberFormatException e){
                                            return 0;
                                        }
                                }
                            }
                            break;
                    }

                }
            }
        }
        // Returned for a null group, an out-of-range page or column, or an unmapped cell. Callers
        // should compare against COLUMN_DNE rather than test the type, because POS and Name are
        // Strings too.
        return COLUMN_DNE;
    }

    @Override
    public String getColumnStatString(int group, int page, int column){
        // Floats get one decimal with at least one integer digit: 12.34f becomes "12.3" and 0.0f
        // becomes "0.0". Integers and Strings, including COLUMN_DNE, go through String.valueOf
        // unchanged.
        Object stat = getColumnStat( group, page, column);

        if(stat instanceof Float){
            // A new DecimalFormat is built on each call and uses the default locale's symbols, so
            // the decimal separator can be a comma in some locales.
            DecimalFormat dec = new DecimalFormat("#0.0");

            return dec.format((Float)stat);
        }

        return String.valueOf(stat);
    }

}
