/*
 * Holds one team's standings row, stored in the cache with teamName as its key. parseStandings
 * reads the "league" array and splits each entry's comma-separated "data" string.
 * CachedJsonObject.parseStandingsArray then maps those values into a new instance.
 * getCachedStandings reads the stored rows back.
 */
package com.zenneria.sport.framework.databases;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Standings extends CachedJsonObject {
	public String teamName;
	public String conference;
	public String conferenceRanking;
	public String division;
	public String divisionRanking;
	public String leagueRanking;
	public String location;
	public String gp;
	public String w;
	public String otl;
	public String l;
	public String p;
	public String gf;
	public String ga;

	public Standings() {
	    super("teamName");
	}

	/**
	 * Any failure, such as a missing "league" key or an entry that is not an object, discards the
	 * whole list and returns null.
	 */
	public static ArrayList<Standings> parseStandings(Context c, JSONObject jResult) {
		try {
			ArrayList<Standings> tmpStandings = new ArrayList<Standings>();

			JSONArray jArrayStandings = jResult.getJSONArray("league");
			for (int i = 0; i < jArrayStandings.length(); i++) {
				JSONObject jStandings = (JSONObject) jArrayStandings.get(i);
				String data = jStandings.getString("data");
				String[] records = data.split(",");

				Standings s = (Standings) CachedJsonObject.parseStandingsArray(c, records, Standings.class);

				tmpStandings.add(s);
			}

			return tmpStandings;
            
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return null;
	}

    public static ArrayList<Standings> getCachedStandings(Context c) throws Exception {
        return getCache(c, Standings.class, null, null, null, null);
    }

    public static ArrayList<Standings> getCachedStandings(Context c, String[] columns) throws Exception {
        return getCache(c, Standings.class, columns);
    }

	/**
	 * Equality compares teamName only.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else {
			Standings s = (Standings) obj;
			return teamName.equals(s.teamName);

		}
	}
}
