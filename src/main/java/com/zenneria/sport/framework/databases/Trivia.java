package com.zenneria.sport.framework.databases;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.trivia.TriviaFragment;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * Trivia class represents a single Trivia information. 
 * 
 */
public class Trivia extends CachedJsonObject implements RecentUpdatesInterface {
	
	public String id = "";
	public String question = "";
	public String choice1 = "";
	public String choice2 = "";
	public String choice3 = "";
	public String choice4 = "";
	public String answer = "";
	public String author = "";
	
	public Trivia() {
		super( "id" );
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
			Trivia otherTrivia = (Trivia)other;
			// Two trivia items are equal when their ids match.
			return id.equals(otherTrivia.id);
		}
	}
	
	/**
	 * Helper method for re-formatting the JSONArray data into the existing format
	 */
	public static ArrayList<Trivia> parseTrivia(JSONArray result) {
		// Builds the list in memory only and saves nothing.
		ArrayList<Trivia> trivia = new ArrayList<Trivia>();
		JSONObject jsonTrivia;
		for (int i = 0; i < result.length(); i++) {
			Trivia mTrivia = new Trivia();
			jsonTrivia = result.optJSONObject(i);
			if (jsonTrivia != null) {
				try {
					// Moves the id out of the nested "@attributes" object into a top-level "id".
					// This changes the caller's JSON in place, so a second pass over the same
					// array finds no "@attributes". If that pass throws, the item is dropped.
					jsonTrivia.put("id", ((JSONObject) jsonTrivia.remove("@attributes")).optString("id", ""));

					// If "choice" or "@attributes" is missing or has another type, the exception
					// is caught below and only this item is dropped.
					JSONArray choice = (JSONArray) jsonTrivia.remove("choice");
					
					// The choice array is flattened into four fields. A shorter array leaves the
					// missing slots as "": ["A","B"] gives choice3 "" and choice4 "". Entries
					// after the fourth are ignored.
					jsonTrivia.put("choice1", choice.optString(0, ""));
					jsonTrivia.put("choice2", choice.optString(1, ""));
					jsonTrivia.put("choice3", choice.optString(2, ""));
					jsonTrivia.put("choice4", choice.optString(3, ""));
					mTrivia.init(jsonTrivia);
					trivia.add(mTrivia);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return trivia;
	}
	
	/**
	 * 
	 * Method used to parse the trivia content. Unless pastTrivia is set, will delete all records in database, and will then save the parsed content
	 * 
	 * @param context			Context
	 * @param result			JSONArray containing trivia content data
	 * @return ArrayList<Trivia>
	 */
	public static synchronized ArrayList<Trivia> parseTrivia(Context context, JSONArray result, boolean pastTrivia) {
		// Stays null if the delete or the parse throws.
		ArrayList<Trivia> trivia = null;
		
		try {
			// With pastTrivia set, the existing rows are kept and the parsed items are saved
			// alongside them.
			if(!pastTrivia) {
				//Delete all before parsing
				deleteAllTriviaData(context);
			}
			
			trivia = parseList(context, result, Trivia.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return trivia;
	}
	
	/**
	 * 
	 * Method used to delete all rows of trivia table
	 * 
	 * @param context		Context
	 */
	public static void deleteAllTriviaData(Context context) throws Exception {
		deleteAll(context, Trivia.class);
	}
	
	/**
	 * 
	 * Method used to retrieve all trivia information from local database
	 * 
	 * @param context		Context
	 * @return ArrayList<Trivia>
	 */
	public static synchronized ArrayList<Trivia> getCachedTrivia(Context context) throws Exception {
		return getCache(context, Trivia.class, null, null, null, null);
	}
	
	/**
	 * 
	 * Method used to retrieve single column from trivia information.
	 * 
	 * @param context		Context
	 * @param columns		selection String array specifying actual columns to retrieve
	 * @return				ArrayList<Trivia>
	 */
	public static synchronized ArrayList<Trivia> getCachedTrivia(Context context,
	        String[] columns) throws Exception {
		return getCache(context, Trivia.class, columns);
	}
	
	/**
	 * 
	 * Method used to retrieve on/many trivia information from local database
	 * 
	 * @param context		Context
	 * @param where			selection String
	 * @param whereArgs		selection String array
	 * @return				ArrayList<Trivia>
	 */
	public static synchronized ArrayList<Trivia> getCachedTrivia(Context context, String where, String[] whereArgs) throws Exception {
		return getCache(context, Trivia.class, null, where, whereArgs, null);
	}
	
	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#getTitle(android.content.res.Resources)
	 */
	@Override
	public String getTitle(Resources res) {
		
		// Return the static string resource for the trivia game title
		return res.getString(R.string.trivia_game_title);
	}

	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#getBody(android.content.res.Resources)
	 */
	@Override
	public String getBody(Resources res) {
		
		// Return the static string resource for the trivia game
		return res.getString(R.string.trivia_game);
	}

	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#getDate(android.content.res.Resources)
	 */
	@Override
	public Date getDate(Resources res) {
		// Trivia has no date, so callers of getDate always get null here.
		return null;
	}

	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#getId()
	 */
	@Override
	public String getId() {
		return id;
	}

	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#getImageUrl()
	 */
	@Override
	public String getImageUrl() {
		return null;
	}

	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#getImagePlaceholder()
	 */
	@SuppressWarnings("deprecation")
    @Override
	public Drawable getImagePlaceholder() {
		// Uses the application's resources because this method gets no Context.
		Resources res = FrameworkApplication.getInstance().getApplicationContext().getResources();
		return res.getDrawable(R.drawable.placeholder_image_trivia);
	}

	/* (non-Javadoc)
	 * @see RecentUpdatesInterface#isBreaking()
	 */
	@Override
	public Boolean isBreaking() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.databases.RecentUpdatesInterface#getClassFragment()
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Class<Fragment> getClassFragment() {
		// Holds TriviaFragment's class, or null if the lookup throws ClassNotFoundException.
		Class<Fragment> clazz = null;

		try {
			clazz = (Class<Fragment>) Class
					.forName(TriviaFragment.class.getName());
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

		return clazz;
	}

	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.databases.RecentUpdatesInterface#getBundle()
	 */
	@Override
	public Bundle getBundle() {

		// The bundle is empty, not null, so the fragment is given no arguments.
		return new Bundle();
	}

	/* (non-Javadoc)
	 * @see com.zenneria.sport.framework.databases.RecentUpdatesInterface#getIntent(android.app.Activity)
	 */
	@Override
	public Intent getIntent(Activity caller) {
		// Always null for trivia; getClassFragment supplies the screen to open.
		return null;
	}
	
}
