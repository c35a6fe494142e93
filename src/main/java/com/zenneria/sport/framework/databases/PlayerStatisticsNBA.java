/*
 * Turns a basketball statistics JSON payload into one object per player and serves those values to
 * a table view by group, page and column. parsePlayersNBA unwraps the "statistics" object and
 * passes its "playerStats" rows and comma-separated "categories" to parsePlayerStatisticsNBA. That
 * method splits each row's "data" string and hands the values with the rewritten headers to
 * initByArrayAndHeaders. getColumnStat converts the selected field to an Integer or Float, falling
 * back to 0 on unparseable text, and getColumnStatString formats that for display. Group counts,
 * names and headers come from GroupNBA, and cached rows are read and removed through the inherited
 * cache helpers.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerStatisticsNBA extends CachedJsonObject implements PlayerStatisticsInterface {
	public String NAME = "";
	public String number = "";
	public String label = "";
	
	/**
	 * Raw stat text is kept as strings and converted only when read by getColumnStat, so an empty
	 * or malformed value is shown as 0.
	 */
	public String PPG = "";
	public String FG = "";
	public String RPG = "";
	public String APG = "";
	public String MPG = "";
	public String	GP = "";
	public String FT = "";
	public String TP = "";
	public String	SPG = "";
	public String	BPG = "";
	public String	TPG = "";
	public String	FPG = "";
	public String ATO = "";
	public String	PER = "";
	
	public PlayerStatisticsNBA() {
		// Passes "Name" to the base constructor, the same slot PrerollVideo fills with its primary
		// key name "id".
		super("Name");
	}
	
	public static ArrayList<PlayerStatisticsInterface> parsePlayersNBA(JSONObject jsonObject) {		
		ArrayList<PlayerStatisticsInterface> players;
		
		// A null payload or one without a "statistics" object yields an empty list rather than
		// null.
		if(jsonObject != null && jsonObject.optJSONObject("statistics") != null) {			
			JSONObject statistics = jsonObject.optJSONObject("statistics");
			
			players = parsePlayerStatisticsNBA(statistics.optJSONArray("playerStats"), 
					statistics.optString("categories"), "Player");
		} else {
			players = new ArrayList<PlayerStatisticsInterface>();
		}
		
		return players;
	}
	
	public static ArrayList<PlayerStatisticsInterface> getCachedPlayerStatisticsNBA(Context context) throws Exception {
		return getCache(context, PlayerStatisticsNBA.class, null, null, null, null);
	}
	
	public static void deleteAllPlayerStatisticsNBA(Context context) {
		deleteAll(context, PlayerStatisticsNBA.class);
	}
	
	public static ArrayList<PlayerStatisticsInterface> getCachedPlayerStatisticsNBA(Context context, String selection, String[] selectionArgs) throws Exception {
		return getCache(context, PlayerStatisticsNBA.class, null, selection, selectionArgs, null);
	}
	
	public static ArrayList<PlayerStatisticsInterface> parsePlayerStatisticsNBA(JSONArray playerJsonArray, String preHeaders, String label) {
		ArrayList<PlayerStatisticsInterface> players = new ArrayList<PlayerStatisticsInterface>();
		if(playerJsonArray != null && preHeaders != null) {
			// Rewrites header labels to this class's field names, e.g. "#,NAME,PPG,FG%,3P%"
			// becomes ["number","NAME","PPG","FG","TP"].
			String[] headers = preHeaders.replace("#", "number").replace("FG%", "FG").replace("FT%", "FT").replace("3P%", "TP").split(",");
			for(int index = 0; index < playerJsonArray.length(); index++) {
				// A fresh object per row keeps rows from sharing state; label is assigned after
				// init, so the caller's label overwrites anything init set there.
				PlayerStatisticsNBA player = new PlayerStatisticsNBA();
				JSONObject dataJsonObject = playerJsonArray.optJSONObject(index);
				if(dataJsonObject != null) {
					// optString gives an empty string for a missing "data" key, which splits to
					// one empty value, so such a row still adds a player.
					String dataString = dataJsonObject.optString("data");
					if(dataString != null) {
						String[] data = dataString.split(",");
						player.initByArrayAndHeaders(data, headers);
						player.label = label;
						players.add(player);
					}
				}
			}
		}
		return players;
	}

	@Override
	public String getName() {
		return NAME;
	}

	@Override
	public String getPosition() {
		return "";
	}

	@Override
	public Integer getNumber() {
		Integer integer;
		try{
			// An empty or non-numeric number becomes 0 instead of throwing.
			integer = Integer.valueOf(number);
		} catch (NumberFormatException e){
			integer = 0;
		}
		return integer;
	}
	
	@Override
	public int getNumberOfGroups() {
		return GroupNBA.getNumberOfGroups();
	}
	
	@Override
	public Integer getDefaultHighlightColumn(int groupIndex, int page) {
		// Only page 0 has a default highlight, column 3 (PPG on that page); every other page
		// returns null.
		Integer defaultColumn = null;
		
		if(page == 0){
			defaultColumn = 3;
		}
		
		return defaultColumn;
	}
	
	@Override
	public String getGroupName(int groupIndex, Resources res) {
		return GroupNBA.getGroupName(groupIndex, res);
	}

	@Override
	public String getColumnHeader(int groupIndex, int page, int columnIndex, Resources res) {
		return GroupNBA.getColumnHeader(groupIndex, page, columnIndex, res);
	}
	
	@Override
	public Object getColumnStat(int groupIndex, int page, int columnIndex){
		GroupNBA group = GroupNBA.getGroup(groupIndex);
		
		// Pages or columns beyond what GroupNBA reports skip to the "does not exist" marker;
		// columns 0 to 2 are shared: number as Integer, a blank position, and the name.
		if(group != null && page < group.getTotalPages() && columnIndex < group.getTotalColumns(page)){
			switch(columnIndex){
			case 0:
				try{
					return Integer.valueOf(number);
				} catch (NumberFormatException e){
					return 0;
				}
			case 1:
				return "";
			case 2:
				return NAME;
			default:
				// Only PLAYERS has per-page columns: page 0 holds PPG, FG, RPG, APG, MPG, and page
				// 1 holds GP as an Integer plus FT, TP, SPG, BPG as Floats, each falling back to 0
				// or 0f.
				switch(group){
				case PLAYERS:
					if(page == 0){
						switch(columnIndex){
						case 3:
							try{
								return Float.valueOf(PPG);
							} catch (NumberFormatException e){
								return 0f;
							}
						case 4:
							try{
								return Float.valueOf(FG);
							} catch (NumberFormatException e){
								return 0f;
							}
						case 5:
							try{
								return Float.valueOf(RPG);
							} catch (NumberFormatException e){
								return 0f;
							}
						case 6:
							try{
								return Float.valueOf(APG);
							} catch (NumberFormatException e){
								return 0f;
							}
						case 7:
							try{
								return Float.valueOf(MPG);
							} catch (NumberFormatException e){
								return 0f;
							}
						}
					}else if(page == 1){
						switch(columnIndex){
						case 3:
							try{
								return Integer.valueOf(GP);
							} catch (NumberFormatException e){
								return 0;
							}
						case 4:
							try{
								return Float.valueOf(FT);
							} catch (NumberFormatException e){
								return 0f;
							}
						case 5:
							try{
								return Float.valueOf(TP);
							} catch (NumberFormatException e){
								return 0f;
							}
						case 6:
							try{
								return Float.valueOf(SPG);
							} catch (NumberFormatException e){
								return 0f;
							}
						case 7:
							try{
								return Float.valueOf(BPG);
							} catch (NumberFormatException e){
								return 0f;
							}
						}
					}
					break;
				}
				
			}
		}
		
		// Reached for out-of-range indices and for any group, page or column the switches do not
		// map.
		return "does not exist";
	}
	
	@Override
	public String getColumnStatString(int groupIndex, int page, int columnIndex){
		Object stat = getColumnStat(groupIndex, page, columnIndex);
		
		String s;
		if(stat instanceof Float){
			// These formats use the device's default locale symbols, so the decimal separator can
			// vary by locale.
			DecimalFormat dec1 = new DecimalFormat("#0.0");
			DecimalFormat dec3 = new DecimalFormat("#0.000");

			// Percentage columns are shown as a fraction
			if((page == 0 && columnIndex == 4)
					|| (page == 1 && (columnIndex == 4 || columnIndex == 5))){
				// Worked example: an FG of 45.6 is divided to 0.456 and printed as "0.456".
				s = dec3.format(((Float)stat) / 100);
			} else {
				// Other floats keep one decimal, e.g. 27.36 prints as "27.4".
				s = dec1.format((Float)stat);
			}
			
		} else {
			// Integers, strings and the "does not exist" marker are printed unchanged via
			// String.valueOf.
			s = String.valueOf(stat);
		}
		
		return s;
	}
}
