package com.zenneria.sport.framework.databases;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * TeamRoster class represents a single roster item information. 
 * 
 */
public class TeamRoster extends CachedJsonObject implements RosterInterface {

	public String id = "";
	public String position = "";
	public String lastName = "";
	public String firstName = "";
	public String imageUrl = "";
	public String number = "";
	public String dob = "";
	public String height = "";
	public String weight = "";
	public String years = "";
	public String category = "";
	public String name = "";
	public String position_abbrev = "";
	public String age = "";
	public String fname = "";
	public String lname = "";
	public String letter = "";
	
	/**
	 * A TeamRoster is created with "id" passed to the CachedJsonObject constructor; getId and
	 * equals both go by that field.
	 */
	public TeamRoster() {
		super( "id" );
	}
	
	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.databases.RosterInterface#getId()
	 */
	@Override
	public String getId() {
		return id;
	}
	
	/**
	 * 
	 * Method used to parse the team roster list. Will not save the list to local database
	 * 
	 * @param result	JSONArray containing team roster list
	 * @return ArrayList<RosterInterface>
	 */
	public static ArrayList<RosterInterface> parseTeamRoster(JSONArray result) {
		// Builds the list in memory only. It is never null, and may be empty.
		ArrayList<RosterInterface> roster = new ArrayList<RosterInterface>();
		JSONObject jsonRoster;
		
		for (int i = 0; i < result.length(); i++) {
			TeamRoster mRoster = new TeamRoster();
			// optJSONObject gives null for entries that are not objects. Those entries are
			// skipped, so the list can be shorter than the input array.
			jsonRoster = result.optJSONObject(i);
			if (jsonRoster != null) {
				mRoster.init(jsonRoster);
				roster.add(mRoster);
			}
		}
		return roster;
	}
	
	/**
	 * 
	 * Method used to parse the team roster list. Will delete all records in database, and will then save the parsed list
	 * 
	 * @param context		Context
	 * @param result		JSONArray containing team roster list
	 * @return ArrayList<RosterInterface>
	 */
	public static synchronized ArrayList<RosterInterface> parseTeamRoster(Context context, JSONArray result) {
		// Stays null if the delete or the parse throws, so callers must handle null as well as an
		// empty list.
		ArrayList<RosterInterface> roster = null;
		
		try {
			//Delete all before parsing
			deleteAllTeamRosterData(context);
			
			// Runs only after the delete. If parsing throws here, the old rows are already gone
			// and null is returned.
			roster = parseList(context, result, TeamRoster.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return roster;
	}
	
	/**
	 * 
	 * Method used to delete all rows of team roster table
	 * 
	 * @param context		Context
	 */
	public static void deleteAllTeamRosterData(Context context) throws Exception {
		deleteAll(context, TeamRoster.class);
	}
	
	/**
	 * 
	 * Method used to delete rows of the Team Roster table using a specific where clause
	 * 
	 * @param context		Context
	 * @param where 		selection String
	 * @param whereArgs		selection String array
	 */
	public static void deleteTeamRoster(Context context, String where, String[] whereArgs) throws Exception {
		delete(context, TeamRoster.class, where, whereArgs);
	}
	
	/**
	 * 
	 * Method used to retrieve all team roster from local database
	 * 
	 * @param context		Context
	 * @return ArrayList<RosterInterface>	containing TeamRoster list
	 */
	public static synchronized ArrayList<RosterInterface> getCachedTeamRoster(Context context) throws Exception {
		// Every static synchronized method here locks TeamRoster.class, so these reads cannot
		// overlap a delete-then-save in parseTeamRoster(Context, JSONArray).
		return getCache(context, TeamRoster.class, null, null, null, null);
	}
	
	/**
	 * 
	 * Method used to retrieve single column from team roster.
	 * 
	 * @param context		Context
	 * @param columns		selection String array specifying actual columns to retrieve
	 * @return				ArrayList<TeamRoster>
	 */
	public static synchronized ArrayList<TeamRoster> getCachedTeamRoster(Context context,
	        String[] columns) throws Exception {
		return getCache(context, TeamRoster.class, columns);
	}
	
	/**
	 * 
	 * Method used to retrieve on/many team roster from local database
	 * 
	 * @param context		Context
	 * @param where			selection String
	 * @param whereArgs		selection String array
	 * @return				ArrayList<TeamRoster>
	 */
	public static synchronized ArrayList<TeamRoster> getCachedTeamRoster(Context context, String where, String[] whereArgs) throws Exception {
		return getCache(context, TeamRoster.class, null, where, whereArgs, null);
	}

	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object other) {
		if(this == other) {
			return true;
		} else {
			TeamRoster otherTeamRoster = (TeamRoster)other;
			// Two rosters are equal when their ids match, even if every other field differs.
			return id.equals(otherTeamRoster.id);
		}
	}

	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.databases.RosterInterface#getFullName()
	 */
	@Override
	public String getFullName() {
		// Returns the feed's name field as is; it is not built from first and last name.
		return name;
	}

	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.databases.RosterInterface#getPosition()
	 */
	@Override
	public String getPosition() {
		return position;
	}
	
	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.databases.RosterInterface#getNumber()
	 */
	@Override
	public String getNumber() {
		return number;
	}
	
	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.databases.RosterInterface#getImageUrl()
	 */
	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String getFirstName() {
		// An empty fname falls back to firstName. For example, fname "" and firstName "X" give
		// "X".
		return fname.length() > 0 ? fname : firstName;
	}

	@Override
	public String getLastName() {
		// An empty lname falls back to lastName, in the same way as getFirstName.
		return lname.length() > 0 ? lname : lastName;
	}

	@Override
	public String getPositionAbv() {
		return position_abbrev;
	}

}
