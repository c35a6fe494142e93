/*
 * Builds cheerleader roster objects from a JSON array, either in memory only or by replacing the
 * persisted cheerleader rows through the inherited parseList, deleteAll, delete and getCache
 * helpers. The synchronized static methods share the class lock, so a replace and a cached read
 * cannot interleave. The getters adapt these fields to the roster interface.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheerleaderRoster extends CachedJsonObject implements RosterInterface {
	public String id;
	public String name;
	public String category;
	public String number;
	public String firstName;
	public String lastName;
	public String position;
	public String imageUrl;
	public String years;
	public String height;
	public String weight;
	public String dob;
	public String position_abbrev;

	public CheerleaderRoster() {
		//Use the id field as the key
		super("id");
	}
	
	//Parses the roster without persisting it
	public static ArrayList<RosterInterface> parseCheerleaderRoster(JSONArray cheerleaderRosterArray) {
		ArrayList<RosterInterface> roster = new ArrayList<RosterInterface>();
		// optJSONObject yields null for elements that are not objects, so those are skipped and
		// the result can be shorter than the array.
		for (int i = 0; i < cheerleaderRosterArray.length(); i++) {
			CheerleaderRoster theRoster = new CheerleaderRoster();
			JSONObject game = cheerleaderRosterArray.optJSONObject(i);
			if (game != null) {
				theRoster.init(game);
				roster.add(theRoster);
			}
		}
		return roster;
	}

	public static synchronized ArrayList<RosterInterface> parseCheerleaderRoster(Context context, JSONArray cheerleaderRosterArray) {
		ArrayList<RosterInterface> roster = null;
		// Rows are deleted before parsing. If parsing then throws, the stack trace is printed and
		// null is returned, and the earlier rows are already gone.
		try {
			//Deletes all previously cached rosters
			deleteAllCheerleaderRosterData(context);
			roster = parseList(context, cheerleaderRosterArray, CheerleaderRoster.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return roster;
	}

	public static void deleteAllCheerleaderRosterData(Context context) throws Exception {
		deleteAll(context, CheerleaderRoster.class);
	}

	public static void deleteCheerleaderRoster(Context context, String where, String[] args) throws Exception {
		delete(context, CheerleaderRoster.class, where, args);
	}

	public static synchronized ArrayList<RosterInterface> getCachedCheerleaderRoster(Context context) throws Exception {
		return getCache(context, CheerleaderRoster.class, null, null, null, null);
	}

	public static synchronized ArrayList<CheerleaderRoster> getCachedCheerleaderRoster(Context context, String[] columns) throws Exception {
		return getCache(context, CheerleaderRoster.class, columns);
	}

	public static synchronized ArrayList<CheerleaderRoster> getCachedCheerleaderRoster(Context context, String selection, String[] selectionArgs) throws Exception {
		return getCache(context, CheerleaderRoster.class, null, selection, selectionArgs, null);
	}

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CheerleaderRoster that = (CheerleaderRoster) o;
        // Equality rests on id alone, and id must be non-null on this side.
        return id.equals(that.id);
    }

	@Override
	public String getFullName() {
		// Returns the single name field rather than joining firstName and lastName.
		return name;
	}

	@Override
	public String getPosition() {
		// The position is the category upper-cased, so category must be non-null.
		return category.toUpperCase();
	}

	@Override
	public String getNumber() {
		return null;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getImageUrl() {
		return imageUrl;
	}

	@Override
	public String getFirstName() {
		return firstName;
	}

	@Override
	public String getLastName() {
		return null;
	}

	@Override
	public String getPositionAbv() {
		return null;
	}
}
