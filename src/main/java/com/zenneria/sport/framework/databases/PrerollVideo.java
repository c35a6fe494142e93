package com.zenneria.sport.framework.databases;

import org.json.JSONObject;

/**
 * Preroll entry cached by "id". Both fields start empty rather than null.
 */
public class PrerollVideo extends CachedJsonObject {
	public String id;
	public String videoURL;

	// Empty constructor
	public PrerollVideo() {
	    super("id"); // Name of Primary_Key
	    id = "";
	    videoURL = "";
	}

	// Parse a single preroll object
	public static PrerollVideo parsePrerollVideo(JSONObject prerollJsonObject) {

		PrerollVideo prerollEntry = new PrerollVideo();
		prerollEntry.init(prerollJsonObject);
		
		return prerollEntry;
	}
}
