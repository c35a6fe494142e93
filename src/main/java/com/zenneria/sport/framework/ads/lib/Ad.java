/*
 * Holds one interstitial ad's image, click URL and id; the constructor reads from app string
 * resources whether the ad blocks dismissal and its auto-hide delay in seconds.
 */
package com.zenneria.sport.framework.ads.lib;

import com.zenneria.ZenneriaApplication;

public class Ad {

    public String file;
    public String clickUrl;
    public String id;
    public boolean blocking = false;
    public int hide_in = 0;
    public Ad(){
        if ( ZenneriaApplication.getInstance().getString(R.string.network_ads_block).equals("true")){
            blocking = true;
        } else {
            blocking = false;
        }
        hide_in = Integer.parseInt(ZenneriaApplication.getInstance().getString(R.string.network_ads_timeout));
    }

}
