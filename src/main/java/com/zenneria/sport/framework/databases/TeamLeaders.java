/*
 * Turns a JSON object with "home" and "away" sections, each mapping a category key to an array of
 * players, into TeamLeaders records. Each player object is first tagged in place with its side,
 * its category and an id built from side, category and name, so the caller's JSON is changed. One
 * path returns the records as a list built with the inherited init. The other clears the stored
 * records and writes each category array through the inherited parseList.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeamLeaders extends CachedJsonObject {
	/**
	 * type is "home" or "away", category is the key the player was listed under, and id is built
	 * from both plus fn and ln.
	 */
	public String type, category, ln, fn, num, id, tn, ta;

	public TeamLeaders() {
		super("id");
	}
	
	public static ArrayList<TeamLeaders> parseTeamLeaders(JSONObject teamLeaders) {
		ArrayList<TeamLeaders> teamLeadersArrayList = new ArrayList<TeamLeaders>();
		// Home players come before away players; a missing side adds nothing.
		JSONObject home = teamLeaders.optJSONObject("home");
		teamLeadersArrayList.addAll(parseTeamLeaders(home, "home"));
		JSONObject away = teamLeaders.optJSONObject("away");
		teamLeadersArrayList.addAll(parseTeamLeaders(away, "away"));
		return teamLeadersArrayList;
	}
	
	private static ArrayList<TeamLeaders> parseTeamLeaders(JSONObject typeObject, String type) {
		ArrayList<TeamLeaders> teamLeadersArrayList = new ArrayList<TeamLeaders>();
		
		if (typeObject != null) {
			for (Iterator<String> iterator = typeObject.keys(); iterator.hasNext(); ) {
				final String key = iterator.next();
			
				JSONArray itemArray = typeObject.optJSONArray(key);
				for (int i = 0; i < itemArray.length(); i++) {
					try {
						JSONObject player = itemArray.optJSONObject(i);
						player.put("type", type);
						player.put("category", key);
						// For side "home", key "pts", fn "A" and ln "B", the id is "homeptsAB". A
						// missing name part adds nothing, so players with the same side, category
						// and names share an id.
						player.put("id", type + key + player.optString("fn", "") + player.optString("ln", ""));
						TeamLeaders teamLeader = new TeamLeaders();
						teamLeader.init(player);
						teamLeadersArrayList.add(teamLeader);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return teamLeadersArrayList;
	}
	
	public static void parseTeamLeaders(Context context, JSONObject teamLeaders) {
		try {
			// Clearing comes first. If a later step throws, the catch below leaves only the
			// categories written before the failure.
			deleteAllTeamLeadersData(context);
			JSONObject typeObject = teamLeaders.optJSONObject("home");
			parseTeamLeaders(context,typeObject, "home");
			typeObject = teamLeaders.optJSONObject("away");
			parseTeamLeaders(context,typeObject, "away");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void parseTeamLeaders(Context context, JSONObject typeObject, String type) throws Exception {
		if (typeObject != null) {
			for (Iterator<String> iterator = typeObject.keys(); iterator.hasNext(); ) {
				final String key = iterator.next();
				// These strict getters throw JSONException for a non-array value or a non-object
				// item, which ends the whole parse in the public method.
				JSONArray itemArray = typeObject.getJSONArray(key);
				for (int i = 0; i < itemArray.length(); i++) {
					JSONObject player = itemArray.getJSONObject(i);
					player.put("type", type);
					player.put("category", key);
					player.put("id", type + key + player.optString("fn", "") + player.optString("ln", ""));
				}
				// Each category is written as one batch, after all its players are tagged.
				parseList(context, itemArray, TeamLeaders.class);
			}
		}
	}
	
	public static void deleteAllTeamLeadersData(Context context) throws Exception {
		deleteAll(context, TeamLeaders.class);
	}

	public static ArrayList<TeamLeaders> getCachedTeamLeaders(Context context) throws Exception {
		return getCache(context, TeamLeaders.class, null, null, null, null);
	}
	public static ArrayList<TeamLeaders> getCachedTeamLeaders(Context context, String[] columns) throws Exception {
		return getCache(context, TeamLeaders.class, columns);
	}
	public static ArrayList<TeamLeaders> getCachedTeamLeaders(Context context, String selection, String[] selectionArgs) throws Exception {
		return getCache(context, TeamLeaders.class, null, selection, selectionArgs, null);
	}

	@Override
	public boolean equals(Object obj) {
		// Records are equal when their ids match, so players with the same side, category and
		// names compare equal.
		return this == obj || id.equals(((TeamLeaders)obj).id);
	}
	
}
