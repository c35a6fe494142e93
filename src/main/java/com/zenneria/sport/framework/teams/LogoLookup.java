/*
 * Builds a drawable resource name from the current sport and a team name, decodes that drawable
 * into a Bitmap, and caches the result in one of two static maps chosen by size.
 */
package com.zenneria.sport.framework.teams;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenneria.sport.framework.FrameworkApplication;

import java.util.HashMap;

public class LogoLookup
{
	private static HashMap<String, Bitmap> LargeLogos = new HashMap<String, Bitmap>();
	private static HashMap<String, Bitmap> MediumLogos = new HashMap<String, Bitmap>();
	
	public static Bitmap GetLogo(String TeamName, boolean isLarge)
	{
		try {
			String league = FrameworkApplication.mSport.toLowerCase();
			String team = TeamName.toLowerCase().trim().replace(' ', '_');
			
			if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equals("MLS")) {
				// Handle MLS teams
				team = team.replace(".", "");
			} else if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equals("NBA")) {
				// Hand NBA tams
				team = team.replace("76ers", "philadelphia");	// Handle Philly specialy
				
			} else if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equals("CFL")) {
				// Handle CFL teams
				team = team.replace("-", "");
			}
			
			HashMap<String, Bitmap> TargetHash;
			if(isLarge)
				TargetHash = LargeLogos;
			else
				TargetHash = MediumLogos;
			
			// For example, sport NBA and team "Philadelphia 76ers" become "philadelphia_76ers",
			// then "philadelphia_philadelphia" above, giving
			// logo_nba_philadelphia_philadelphia_large.
			String filename = "logo_" + league + "_" + team + "_" + (isLarge ? "large" : "medium");
			
			// The cache key is the adjusted team name, not the file name. A null bitmap is stored
			// too, but get returns null for it, so the decode is tried again on the next call.
			Bitmap bitmap = TargetHash.get(team);
			if(bitmap == null) {
				Resources resources = FrameworkApplication.getInstance().getResources();
				
				final int resource_id = resources.getIdentifier(filename, "drawable", FrameworkApplication.getInstance().getPackageName());
				
				// MLS teams without their own drawable fall back to a shared international logo of
				// the same size.
				if (resource_id == 0 && FrameworkApplication.mSport != null && FrameworkApplication.mSport.equals("MLS")) {
					final int resource_id_generic = resources.getIdentifier(
							"logo_mls_international_" + (isLarge ? "large" : "medium"), "drawable",
							FrameworkApplication.getInstance().getPackageName());
					bitmap = BitmapFactory.decodeResource(resources, resource_id_generic);
				} else {
					bitmap = BitmapFactory.decodeResource(resources, resource_id);
				}
				
				TargetHash.put(team, bitmap);
			}
			return bitmap;
		}
		catch(Exception exception)
		{
			// Any failure, such as a null sport or team name, is logged and yields null.
			exception.printStackTrace();
			return null;
		}
	}
}
