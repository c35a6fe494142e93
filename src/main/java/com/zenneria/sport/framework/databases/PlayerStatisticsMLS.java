/*
 * Parses a two-section statistics array into one object per entry: field players at index 0,
 * labelled Player, and goalkeepers at index 1, labelled GoalKeeper. It then serves each player's
 * values as table cells for the groups GroupMLS defines. Parsing follows the same path as
 * PlayerStatisticsCFL: a comma-separated "categories" header list and each entry's comma-separated
 * "data" go to initByArrayAndHeaders. getColumnStat maps group, page and column to a field and
 * parses it to an Integer or a Float. It also builds two derived cells, a penalty pair string and
 * a save percentage, and getColumnStatString then formats the Floats.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stat fields are Strings that start empty and are parsed on each read; cells are mapped for
 * columns 0 to 6, one more than the CFL class.
 */
public class PlayerStatisticsMLS extends CachedJsonObject implements PlayerStatisticsInterface {

    public String Name = "";
	public String number = "";
    public String POS = "";
    public String label = "";

    /**
     * GP is column 3 on page 0 for both PLAYERS and KEEPERS.
     */
    public String GP = "";
    public String G = "";
    public String A = "";
    public String FC = "";
    public String Y = "";
    public String R = "";

    /**
     * PKG and PKA are combined into one "PKG / PKA" string cell on PLAYERS page 1, with an empty
     * value shown as 0.
     */
    public String PKG = "";
    public String PKA = "";

    /**
     * Parsed as a Float, so "90" is shown as "90.0".
     */
    public String MIN = "";
    /**
     * SF and SV are both raw KEEPERS page 0 cells and the inputs to the save percentage.
     */
    public String SF = "";
    public String SV = "";
    public String GA = "";


    /**
     * The only cell formatted with two decimals.
     */
    public String GAV = "";

	
	public PlayerStatisticsMLS() {
		super("Name");
	}

    /**
     * Looks only at index 0 and accepts only the label "Player", ignoring case; anything else
     * returns a new empty list.
     */
    public static ArrayList<PlayerStatisticsInterface> parseSoccerPlayers(JSONArray result){
        JSONObject tmp = result.optJSONObject(0);
        if(tmp != null) {
            String label = tmp.optString("label");
            if(label != null && label.equalsIgnoreCase("Player")) {
                return parseSoccerPlayerStatistics(tmp, "Player");
            }
        }

        return new ArrayList<PlayerStatisticsInterface>();
    }
    /**
     * Index 1 must carry "GoalKeeper" ignoring case, so "Goalkeeper" also matches, and those
     * players are stored with the spelling "GoalKeeper".
     */
    public static ArrayList<PlayerStatisticsInterface> parseSoccerKeepers(JSONArray result){
        JSONObject tmp = result.optJSONObject(1);
        if(tmp != null) {
            String label = tmp.optString("label");
            if(label != null && label.equalsIgnoreCase("GoalKeeper")) {
                return parseSoccerPlayerStatistics(tmp, "GoalKeeper");
            }
        }

        return new ArrayList<PlayerStatisticsInterface>();
    }

    /*Used to get a list of formed PlayerStatistics objects from your cached json'd results. */
	public static ArrayList<PlayerStatisticsInterface> getCachedSoccerPlayerStatistics(Context context) throws Exception {
        return getCache(context, PlayerStatisticsMLS.class, null, null, null, null);
	}

	public static void deleteAllSoccerPlayerStatistics(Context context){
		deleteAll(context, PlayerStatisticsMLS.class);
	}

	public static ArrayList<PlayerStatisticsInterface> getCachedSoccerPlayerStatistics(Context context, String selection, String[] selectionArgs) throws Exception{
		return getCache(context, PlayerStatisticsMLS.class, null, selection, selectionArgs, null);
	}
	
	/**
	 * Same steps as PlayerStatisticsCFL.parseFootballPlayerStatistics: an empty list when
	 * "categories" or "playerStats" is missing, non-object entries skipped, an absent "data"
	 * treated as "", trailing empty values dropped by split, and the label set after
	 * initialization.
	 */
	private static ArrayList<PlayerStatisticsInterface> parseSoccerPlayerStatistics(final JSONObject result, String label){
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
		preHeaders = preHeaders.replace(replaceMe, replaceMeWith);
		
		//Split the headers at every comma.
		headers = preHeaders.split(",");
		
		//Loop through the players!
		for (int x = 0; x < playerJsonArray.length(); x++){
			//Init the players!
			PlayerStatisticsMLS player = new PlayerStatisticsMLS();
			
			//Get the JSON of a single player.
			JSONObject DataJsonObject = playerJsonArray.optJSONObject(x);
			//If there is an issue getting data, just continue on.
			if(!(DataJsonObject == null)){
				//Get the data we will manipulate!
				String dataString = DataJsonObject.optString("data");
				if(!(dataString == null)){
					//Split the data up so that we have the data split by the , (comma).
					String[] data = dataString.split(",");
					
					//Actually create our Player Stat objects.
					player.initByArrayAndHeaders(data, headers);
                    player.label = label;
				}else{
					continue;
				}
			}else{
				continue;
			}
			
			//Add our player to the list.
			players.add(player);
		}
		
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
        return GroupMLS.getNumberOfGroups();
    }
    @Override
    public Integer getDefaultHighlightColumn(int group, int page){
        // Column 2 is Name for both groups, so it is the default highlight on every page.
        return 2;
    }


    @Override
    public String getGroupName(int group, Resources res){
        return GroupMLS.getGroupName(group, res);
    }

    @Override
    public String getColumnHeader(int group, int page, int column, Resources res){
        return GroupMLS.getColumnHeader(group, page, column, res);
    }

    @Override
    public Object getColumnStat(int group, int page, int column){
        GroupMLS enumgroup = GroupMLS.getGroup(group);
        if(enumgroup!=null) {
            if (page < enumgroup.getTotalPages()) {
                // Column limits come from GroupMLS; this method maps at most columns 0 to 6.
                if (column < enumgroup.getTotalColumns(page)) {
                    // The shared columns return before the group switch: number as an Integer (0
                    // if unparsable), then POS and Name.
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
                    switch (enumgroup) {
                        case PLAYERS:
                            if(page == 0){
                                switch(column){
                                  case 3:
                                      try{
                                          return Integer.valueOf(GP);
                                      }catch(NumberFormatException e){
                                          return 0;
                                      }
                                  case 4:
                                      try{
                                          return Float.valueOf(MIN);
                                      }catch(NumberFormatException e){
                                          return 0.0f;
                                      }
                                  case 5:
                                      try{
                                          return Integer.valueOf(G);
                                      }catch(NumberFormatException e){
                                          return 0;
                                      }
                                  case 6:
                                      try{
                                          return Integer.valueOf(A);
                                      }catch(NumberFormatException e){
                                          return 0;
                                      }
                                }
                            } else if(page == 1){
                                switch(column){
                                  // Example: PKG "3" and PKA "" give "3 / 0". The result is a
                                  // String, so it is neither parsed nor decimal-formatted.
                                  case 3: {
                                      String pkg = "0";
                                      // Only an empty value is replaced; a non-numeric value
                                      // passes through as it is.
                                      if(PKG.length() > 0)
                                          pkg = PKG;
                                      String pka = "0";
                                      if(PKA.length() > 0)
                                          pka = PKA;

                                      return pkg+ " / " +pka;
                                  }
                                  case 4:
                                      try{
                                          return Integer.valueOf(FC);
                                      }catch(NumberFormatException e){
                                          return 0;
                                      }
                                  case 5:
                                      try{
                                          return Integer.valueOf(Y);
                                      }catch(NumberFormatException e){
                                          return 0;
                                      }
                                  case 6:
                                      try{
                                          return Integer.valueOf(R);
                                      }catch(NumberFormatException e){
                                          return 0;
                                      }
                                }
                            }
                            // Unmapped PLAYERS pages or columns fall out here to COLUMN_DNE.
                            break;

                        case KEEPERS:
                            if(page == 0){
                                switch(column){
                                  case 3:
                                      try{
                                          return Integer.valueOf(GP);
                                      }catch(NumberFormatException e){
                                          return 0;
                                      }
                                  case 4:
                                      try{
                                          return Float.valueOf(MIN);
                                      }catch(NumberFormatException e){
                                          return 0.0f;
                                      }
                                  case 5:
                                      try{
                                          return Integer.valueOf(SF);
                                      }catch(NumberFormatException e){
                                          return 0;
                                      }
                                  case 6:
                                      try{
                                          return Integer.valueOf(SV);
                                      }catch(NumberFormatException e){
                                          return 0;
                                      }
                                }
                            } else if(page == 1){

                                // Only columns 3 to 5 are mapped on this page; column 6 falls
                                // through to COLUMN_DNE.
                                switch(column){
                                  case 3:
                                      try{
                                          return Integer.valueOf(GA);
                                      }catch(NumberFormatException e){
                                          return 0;
                                      }
                                  case 4:
                                      try{
                                          // A Float so that getColumnStatString can give it two
                                          // decimals.
                                          return Float.valueOf(GAV);
                                      }catch(NumberFormatException e){
                                          return 0.0f;
                                      }
                                  case 5:
                                      // Save percentage
                                      try{
                                          // Both values must parse, otherwise the cell is 0.0f.
                                          // Example: SV "45" and SF "60" give 45 / 60 * 100 =
                                          // 75.0f, shown as "75.0".
                                          Float sv = Float.valueOf(SV);
                                          Float sf = Float.valueOf(SF);
                                          // Float division by zero does not throw but yields
                                          // Infinity or NaN, so SF "0" returns 0.0f here instead.
                                          if(sf == 0)
                                              return 0.0f;
                                          return (sv / sf) * 100;
                                      }catch(NumberFormatException e){
                                          return 0.0f;
                                      }
                                }
                            }
                            break;

                    }

                }
            }
        }
        // Also returned for a null group or a page or column beyond the GroupMLS limits.
        return COLUMN_DNE;
    }

    @Override
    public String getColumnStatString(int group, int page, int column){
        Object stat = getColumnStat( group, page, column);

        if(stat instanceof Float){
            GroupMLS enumgroup = GroupMLS.getGroup(group);
            DecimalFormat decr = new DecimalFormat("#0.0");
            DecimalFormat decr2 = new DecimalFormat("#0.00");
            // Only KEEPERS page 1 column 4 (GAV) gets two decimals, so 1.5f becomes "1.50"; MIN
            // and the save percentage use one decimal, as in "90.0".
            if(enumgroup == GroupMLS.KEEPERS && page == 1 && column == 4) {
                return decr2.format((Float)stat);
            }
            return decr.format((Float)stat);
        }

        // Integers, the penalty pair string and COLUMN_DNE pass through String.valueOf unchanged.
        return String.valueOf(stat);
    }


}
