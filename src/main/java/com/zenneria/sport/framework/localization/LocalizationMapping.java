/*
 * Turns English labels that arrive as plain text (region names, seating levels, hockey positions,
 * head-to-head stat abbreviations) into Android string resource ids. The table is filled once in a
 * static initializer. Lookup lowercases the key first, so any casing matches. An unknown key
 * raises NullPointerException instead of returning a default, so callers must pass known keys or
 * catch it.
 */
package com.zenneria.sport.framework.localization;

import com.zenneria.sport.framework.R;

import java.util.HashMap;

/**
 * Helper class for mapping hard-coded English strings to localization resources
 */
public class LocalizationMapping {
	/**
	 * Every key must be lowercase, because lookups lowercase their input. Several keys share one
	 * id.
	 */
	private static HashMap<String, Integer> mappings = new HashMap<String, Integer>();

	
	static {
		mappings.put("northeast", R.string.northeast);
		mappings.put("northwest", R.string.northwest);
		mappings.put("atlantic", R.string.atlantic);
		mappings.put("pacific", R.string.pacific);
		mappings.put("southeast", R.string.southeast);
	
		mappings.put("central", R.string.central);
		mappings.put("metropolitan", R.string.metropolitan);
		mappings.put("eastern", R.string.eastern);
		mappings.put("western", R.string.western);

		mappings.put("level 100", R.string.level100);
		mappings.put("level 200", R.string.level200);
		mappings.put("level 300", R.string.level300);
		mappings.put("club level", R.string.clublevel);

		mappings.put("right wing", R.string.rightwing);
		mappings.put("left wing", R.string.leftwing);
		mappings.put("centre", R.string.centre);
		// Both spellings resolve to the same resource, as do the defenceman variants below.
		mappings.put("center", R.string.centre);

		mappings.put("defenceman", R.string.defenceman);
		mappings.put("defenseman", R.string.defenceman);
		mappings.put("defence", R.string.defenceman);
		mappings.put("goaltender", R.string.goaltender);
		mappings.put("goalie", R.string.goaltender);

		mappings.put("w-l", R.string.head2head_nba_win_loss);
		mappings.put("ppg", R.string.head2head_nba_points_per_game);
		mappings.put("rpg", R.string.head2head_nba_rebounds_per_game);
		mappings.put("bpg", R.string.head2head_nba_blocks_per_game);

		mappings.put("points", R.string.head2head_nhl_points);
		mappings.put("goals", R.string.head2head_nhl_goals);
		mappings.put("shots", R.string.head2head_nhl_shots);
		mappings.put("assists", R.string.head2head_nhl_assists);
		mappings.put("toi", R.string.head2head_nhl_time_on_ice);
		mappings.put("pim", R.string.head2head_nhl_penalty_minutes);
	}

	
	/*
	 * Get a stringId from the key
	 */
	public static int getStringId( String key ) throws NullPointerException {
		// Example: "Left Wing" becomes "left wing" and returns R.string.leftwing. A null key
		// throws from toLowerCase before the check runs.
		if (!mappings.containsKey( key.toLowerCase() ) ) {
			throw new NullPointerException("Key '" + key + "' is not in LocalizationMapping");
		} else {
			// Unboxing is safe here because containsKey has just confirmed the entry exists.
			return mappings.get( key.toLowerCase() );
		}
	}
}
