/*
 * Turns hockey skater and goalie statistics JSON into one object per player and serves the values
 * to a table view by group, page and column. parseHockeySkaters and parseHockeyGoalies read the
 * top-level "skaterData" or "goalieData" array with its comma-separated category string. They tag
 * each row "Skater" or "Goalie" and share parseHockeyPlayerStatistics for the splitting.
 * getColumnStat picks the field for a GroupNHL group and page and converts it to an Integer or
 * Float, falling back to 0. getColumnStatString formats floats with US symbols and goalie-specific
 * precision, and cached rows go through the inherited cache helpers.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;
import android.content.res.Resources;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerStatisticsNHL extends CachedJsonObject implements PlayerStatisticsInterface {
	public String Name = "";
	public String number = "";
	public String POS = "";
	public String label = "";
	
	/**
	 * Skater stats read by the FORWARDS and DEFENCEMEN pages; stored as text and parsed only on
	 * read.
	 */
	public String GP = "";
	public String G = "";
	public String A = "";
	public String P = "";
	public String PIM = "";
	
	public String PP = "";
	public String SH = "";
	public String S = "";
	public String GW = "";
	public String plusMinus = "";
	
	public String SP = "";
	public String letter = "";
	/**
	 * Goalie stats read by the GOALIES pages: GPI, GS, GAA, SVP, SO on page 0 and W, L, OTL, Min,
	 * SA on page 1.
	 */
	public String GPI = "";
	public String GS = "";
	public String GAA = "";
	public String SVP = "";
	public String SO = "";

	public String W = "";

	public String L = "";
	public String OTL = "";
	public String Min = "";
	public String SA = "";
	public String GA = "";
	
	public PlayerStatisticsNHL() {
		// Passes "Name" to the base constructor, the slot PrerollVideo fills with its primary key
		// name.
		super("Name");
	}
	
	public static ArrayList<PlayerStatisticsInterface> parseHockeySkaters(JSONObject jsonObject) {		
		ArrayList<PlayerStatisticsInterface> players;
		
		// There is no "statistics" wrapper here, unlike the basketball parser; a null object or a
		// missing array gives an empty list.
		if(jsonObject != null) {			
			players = parseHockeyPlayerStatistics(jsonObject.optJSONArray("skaterData"), 
					jsonObject.optString("skaterCategories"), "Skater");
		} else {
			players = new ArrayList<PlayerStatisticsInterface>();
		}
		
		return players;
	}
	
	public static ArrayList<PlayerStatisticsInterface> parseHockeyGoalies(JSONObject jsonObject) {		
		ArrayList<PlayerStatisticsInterface> players;
		
		if(jsonObject != null) {
			players = parseHockeyPlayerStatistics(jsonObject.optJSONArray("goalieData"), 
					jsonObject.optString("goalieCategories"), "Goalie");
		} else {
			players = new ArrayList<PlayerStatisticsInterface>();
		}
		
		return players;
	}

	/**
	 * Reads every cached row of this class through the inherited getCache, with no selection.
	 */
	public static ArrayList<PlayerStatisticsInterface> getCachedHockeyPlayerStatistics(Context context) throws Exception {
		return getCache(context, PlayerStatisticsNHL.class, null, null, null, null);
	}
	
	public static void deleteAllHockeyPlayerStatistics(Context context) {
		deleteAll(context, PlayerStatisticsNHL.class);
	}
	
	/**
	 * The same query, narrowed by the caller's selection and selectionArgs, which are passed
	 * through unchanged.
	 */
	public static ArrayList<PlayerStatisticsInterface> getCachedHockeyPlayerStatistics(Context context, String selection, String[] selectionArgs) throws Exception {
		return getCache(context, PlayerStatisticsNHL.class, null, selection, selectionArgs, null);
	}
	
	public static ArrayList<PlayerStatisticsInterface> parseHockeyPlayerStatistics(JSONArray statsJsonArray, String preHeaders, String label) {
		ArrayList<PlayerStatisticsInterface> players = new ArrayList<PlayerStatisticsInterface>();
		if(statsJsonArray != null && preHeaders != null) {
			// Maps header labels onto field names, e.g. "#,Name,POS,GP,+/-,Sv%,S%" becomes
			// ["number","Name","POS","GP","plusMinus","SVP","SP"].
			String[] headers = preHeaders.replace("#", "number").replace("+/-", "plusMinus").replace("Sv%", "SVP").replace("S%", "SP").split(",");
			for(int index = 0; index < statsJsonArray.length(); index++) {
				PlayerStatisticsNHL player = new PlayerStatisticsNHL();
				JSONObject dataJsonObject = statsJsonArray.optJSONObject(index);
				if(dataJsonObject != null) {
					// A missing "data" key yields an empty string, which still splits to one
					// value, so the row still adds a player.
					String dataString = dataJsonObject.optString("data");
					if(dataString != null) {
						String[] data = dataString.split(",");
						player.initByArrayAndHeaders(data, headers);
						// Assigned after init, so the caller's "Skater" or "Goalie" overwrites
						// anything init set.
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
		return Name;
	}

	@Override
	public String getPosition() {
		return POS;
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
		return GroupNHL.getNumberOfGroups();
	}
	
	@Override
	public Integer getDefaultHighlightColumn(int groupIndex, int page) {
		Integer defaultColumn = null;
		
		if(page == 0){
			// Page 0 highlights column 6, which is P for skaters and SVP for goalies; other pages
			// return null.
			defaultColumn = 6;
		}
		
		return defaultColumn;
	}
	
	@Override
	public String getGroupName(int groupIndex, Resources res) {
		return GroupNHL.getGroupName(groupIndex, res);
	}

	@Override
	public String getColumnHeader(int groupIndex, int page, int columnIndex, Resources res) {
		return GroupNHL.getColumnHeader(groupIndex, page, columnIndex, res);
	}
	
	@Override
	public Object getColumnStat(int groupIndex, int page, int columnIndex){
		GroupNHL group = GroupNHL.getGroup(groupIndex);
		
		// Indices beyond what GroupNHL reports skip to the "does not exist" marker; columns 0 to 2
		// are number, POS and Name for every group.
		if(group != null && page < group.getTotalPages() && columnIndex < group.getTotalColumns(page)){
			switch(columnIndex){
			case 0:
				try{
					return Integer.valueOf(number);
				} catch (NumberFormatException e){
					return 0;
				}
			case 1:
				return POS;
			case 2:
				return Name;
			default:
				// FORWARDS and DEFENCEMEN share the same skater columns, while GOALIES reads its
				// own fields; GAA and SVP are the only Float columns.
				switch(group){
				case FORWARDS:
				case DEFENCEMEN:
					if(page == 0){
						switch(columnIndex){
						case 3:
							try{
								return Integer.valueOf(GP);
							} catch (NumberFormatException e){
								return 0;
							}
						case 4:
							try{
								return Integer.valueOf(G);
							} catch (NumberFormatException e){
								return 0;
							}
						case 5:
							try{
								return Integer.valueOf(A);
							} catch (NumberFormatException e){
								return 0;
							}
						case 6:
							try{
								return Integer.valueOf(P);
							} catch (NumberFormatException e){
								return 0;
							}
						case 7:
							try{
								return Integer.valueOf(PIM);
							} catch (NumberFormatException e){
								return 0;
							}
						}
					}else if(page == 1){
						switch(columnIndex){
						case 3:
							try{
								return Integer.valueOf(PP);
							} catch (NumberFormatException e){
								return 0;
							}
						case 4:
							try{
								return Integer.valueOf(SH);
							} catch (NumberFormatException e){
								return 0;
							}
						case 5:
							try{
								return Integer.valueOf(S);
							} catch (NumberFormatException e){
								return 0;
							}
						case 6:
							try{
								return Integer.valueOf(GW);
							} catch (NumberFormatException e){
								return 0;
							}
						case 7:
							try{
								// Signed text parses directly, e.g. "-3" gives -3; anything
								// unparseable gives 0.
								return Integer.valueOf(plusMinus);
							} catch (NumberFormatException e){
								return 0;
							}
						}
					}
					break;
				case GOALIES:
					if(page == 0){
						switch(columnIndex){
						case 3:
							try{
								return Integer.valueOf(GPI);
							} catch (NumberFormatException e){
								return 0;
							}
						case 4:
							try{
								return Integer.valueOf(GS);
							} catch (NumberFormatException e){
								return 0;
							}
						case 5:
							try{
								return Float.valueOf(GAA);
							} catch (NumberFormatException e){
								return 0f;
							}
						case 6:
							try{
								return Float.valueOf(SVP);
							} catch (NumberFormatException e){
								return 0f;
							}
						case 7:
							try{
								return Integer.valueOf(SO);
							} catch (NumberFormatException e){
								return 0;
							}
						}
					}else if(page == 1){
						switch(columnIndex){
						case 3:
							try{
								return Integer.valueOf(W);
							} catch (NumberFormatException e){
								return 0;
							}
						case 4:
							try{
								return Integer.valueOf(L);
							} catch (NumberFormatException e){
								return 0;
							}
						case 5:
							try{
								return Integer.valueOf(OTL);
							} catch (NumberFormatException e){
								return 0;
							}
						case 6:
							try{
								// Min is parsed as an integer, so text such as "1234.5" falls back
								// to 0.
								return Integer.valueOf(Min);
							} catch (NumberFormatException e){
								return 0;
							}
						case 7:
							try{
								return Integer.valueOf(SA);
							} catch (NumberFormatException e){
								return 0;
							}
						}
					}
					break;
				}
				
			}
		}
		
		// Reached for out-of-range indices and for any page or column the switches do not map.
		return "does not exist";
	}
	
	/**
	 * US symbols are created once on first use and shared by all instances, so decimals print with
	 * "." whatever the device locale.
	 */
	private static DecimalFormatSymbols symbols;
	
	@Override
	public String getColumnStatString(int groupIndex, int page, int columnIndex){
		Object stat = getColumnStat(groupIndex, page, columnIndex);
		
		String s;
		if(stat instanceof Float){
			// The group is looked up again here only to choose the precision.
			GroupNHL group = GroupNHL.getGroup(groupIndex);
			
			if (symbols == null){
				symbols = new DecimalFormatSymbols(Locale.US);
			}
			
			DecimalFormat dec1 = new DecimalFormat("#0.0", symbols);
			DecimalFormat dec2 = new DecimalFormat("#0.00", symbols);
			DecimalFormat dec3 = new DecimalFormat("#0.000", symbols);

			// GAA gets two decimals, e.g. 2.5 prints as "2.50".
			if((group == GroupNHL.GOALIES && page == 0 && columnIndex == 5)){
				s = dec2.format((Float)stat);
			} else if((group == GroupNHL.GOALIES && page == 0 && columnIndex == 6)){
				// SVP gets three decimals with no division by 100, so a stored 0.92 prints as
				// "0.920".
				s = dec3.format((Float)stat);
			} else {
				s = dec1.format((Float)stat);
			}
			
		} else {
			// Integers, POS, Name and the "does not exist" marker are printed via String.valueOf.
			s = String.valueOf(stat);
		}
		
		return s;
	}
}
