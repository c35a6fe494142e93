/*
 * Holds one ad's data. Each new Ad reads its blocking flag and its auto-hide seconds from the
 * built-in-ad string resources.
 */
package com.zenneria.orchard.ads;

import com.zenneria.ZenneriaApplication;
import com.zenneria.orchard.R;

public class Ad {
	public Ad() {
		// Only the exact, case-sensitive text "true" makes the ad blocking.
		if(ZenneriaApplication.getInstance().getString(R.string.built_in_ads_block).equals("true") ) {
			blocking = true;
		} else {
			blocking = false;
		}
		hide_in = Integer.parseInt(ZenneriaApplication.getInstance().getString(R.string.built_in_ads_timeout)); 
	}
	
	public AdTypes type;
	public String file;
	public String id;
	public String clickUrl;
	public boolean blocking = false;
	public int hide_in = 0;
}
