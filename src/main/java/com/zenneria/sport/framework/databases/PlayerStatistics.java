/*
 * Holds one skater's line from a team stats table and turns the feed JSON into a list of such
 * rows. parsePlayerStatistics first calls deleteAllPlayerStatistics, then builds an instance from
 * each skaterData entry's comma-separated data string through
 * CachedJsonObject.parseArrayAndHeaders, using skaterCategories as the headers. Any exception
 * makes it return null. The getCachedPlayerStatistics overloads read rows back through
 * CachedJsonObject.getCache, and equality compares Name.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerStatistics extends CachedJsonObject {
	public String Name;
	public String number;
	public String POS;
	public String GP;
	public String G;
	public String A;
	public String P;
	public String plus_minus;
	public String PIM;
	public String PP;
	public String SH;
	public String GW;
	public String S;
	public String sp;	
	
	public PlayerStatistics() {
		super("Name");
	}
	
	public static ArrayList<PlayerStatistics> parsePlayerStatistics(Context context, JSONObject obj) {
		ArrayList<PlayerStatistics> playersStatistics = null;
		try {
			// The delete runs before any parsing, so if a later step throws, null is returned
			// after the delete has already happened.
			PlayerStatistics.deleteAllPlayerStatistics(context);
			playersStatistics = new ArrayList<PlayerStatistics>();
			JSONArray playersArray = obj.getJSONArray("skaterData");

			// Category names are rewritten to field names, e.g. "#,Name,+/-,S%" becomes
			// "number,Name,plus_minus,sp".
			String []headers = obj.getString("skaterCategories").replace("#", "number").replace("+/-","plus_minus").replace("S%", "sp").split(",");
			for (int i = 0; i < playersArray.length(); i++) {
				// Each skaterData element must be an object with a string data field. Anything
				// else throws, and the catch then turns the whole result into null.
				String data[] = ((JSONObject) playersArray.get(i)).getString("data").split(",");
				PlayerStatistics players = (PlayerStatistics) PlayerStatistics.parseArrayAndHeaders(context, data, headers, PlayerStatistics.class);
				playersStatistics.add(players);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			playersStatistics = null;
		}
		return playersStatistics;
	}

	public static void deleteAllPlayerStatistics(Context context) throws Exception {
		CachedJsonObject.deleteAll(context, PlayerStatistics.class);
	}

	public static ArrayList<PlayerStatistics> getCachedPlayerStatistics(Context context) throws Exception {
		return CachedJsonObject.getCache(context, PlayerStatistics.class, null, null, null, null);
	}
	
	public static ArrayList<PlayerStatistics> getCachedPlayerStatistics(Context context, String[] columns) throws Exception {
		return CachedJsonObject.getCache(context, PlayerStatistics.class, columns);
	}
	
    public boolean equals(Object other) {
    	boolean isEqual = false;
    	
    	if (this == other) {
    		isEqual = true;
    	} else {
    		PlayerStatistics otherPlayerStatistics = (PlayerStatistics) other;
    	
        	isEqual = Name.equals(otherPlayerStatistics.Name);
    	}

        return isEqual;
    }
}
