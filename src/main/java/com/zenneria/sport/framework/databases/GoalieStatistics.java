/*
 * Stores goalie statistic rows in the CachedJsonObject cache, one object per goalie, keyed and
 * compared by Name. parseGoalieStatistics clears the cache, turns the comma-separated category
 * header into field names, and maps each comma-separated data row onto a new object through
 * parseArrayAndHeaders.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoalieStatistics extends CachedJsonObject {
	
	/**
	 * Key column passed to the constructor and the only field that equals compares.
	 */
	public String Name;
	
	public String GPI;
	public String POS;
	/**
	 * Receives the "#" column. The parser renames # to number and Sv% to sv, because neither
	 * symbol can appear in a Java field name.
	 */
	public String number;
	public String GS;
	
	
	public String W;
	public String L;

	public String OTL;
	
	public String G;
	public String sv;
	public String SO;
	
	public String Min;
	
	public String GA;
	public String GAA;
	public String SA;	
	
	public String A;
	
	public String PIM;
	
	
	public GoalieStatistics(){
		super("Name");
	}
	
	/**
	 * Values and headers are matched by position: the headers "Name,#,GPI" become Name, number and
	 * GPI, and a row "A,30,12" assigns A, 30 and 12 to them. The old rows are deleted before
	 * parsing, so on any failure, such as a missing goalieData key, the method returns null after
	 * the cache has already been cleared.
	 */
	public static ArrayList<GoalieStatistics> parseGoalieStatistics(Context context, JSONObject stats) {
		ArrayList<GoalieStatistics> goalieStats = null;
		try {
			deleteAllGoalieStatistics(context);
			goalieStats = new ArrayList<GoalieStatistics>();
			JSONArray array = stats.getJSONArray("goalieData");
			String headers = stats.getString("goalieCategories");
			headers = headers.replace("#", "number");
			headers = headers.replace("Sv%", "sv");
			String[] headerList = headers.split(",");
			for (int i = 0; i < array.length(); i++){
				JSONObject data = (JSONObject)array.get(i);
				String dataStrings = data.getString("data");
				String[] valuesList = dataStrings.split(",");
				GoalieStatistics goalie = (GoalieStatistics)parseArrayAndHeaders(context, valuesList, headerList, GoalieStatistics.class);
				goalieStats.add(goalie);
			}
		} catch (Exception e) {
			e.printStackTrace();
			goalieStats = null;
		}
		return goalieStats;
	}
	
	public static void deleteAllGoalieStatistics(Context context) throws Exception {
		deleteAll(context, GoalieStatistics.class);
	}
	
	public static ArrayList<GoalieStatistics> getCachedGoalieStatistics(Context context) throws Exception {
		return getCache(context, GoalieStatistics.class, null, null, null, null);
	}
	
	public static ArrayList<GoalieStatistics> getCachedGoalieStatistics(Context context, String[] projection) throws Exception {
		return getCache(context, GoalieStatistics.class, projection);
	}
	
	@Override
	public boolean equals(Object object) {
		if(this == object) {
			return true;
		} else {
			GoalieStatistics goalieStatistics = (GoalieStatistics)object;
			return this.Name.equals(goalieStatistics.Name);
		}
	}
}
