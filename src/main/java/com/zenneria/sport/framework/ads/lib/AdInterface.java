/*
 * Static entry points the app calls for ads. initialize pre-fetches an interstitial,
 * displayInterstitial shows the cached one or starts a fetch, and displayAnimatedBanner hands off
 * to the banner singleton.
 */
package com.zenneria.sport.framework.ads.lib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

public class AdInterface {

    public static void initialize(Context ctx) {
        AdInterstitialActivity.fetchNextNetworkAd();
    }

    /**
     * Returns true only when an ad was cached and its activity was launched; otherwise it returns
     * false and starts a fetch for the next call.
     */
    public static boolean displayInterstitial(Activity activity) {
        boolean result = false;
        if (AdInterstitialActivity.getCurrentAd() != null) {
            // display ad if it's available
            Intent ad = new Intent(activity, AdInterstitialActivity.class);
            activity.startActivity(ad);
            result = true;
        } else {
            // otherwise fetch the next one
            AdInterstitialActivity.fetchNextNetworkAd();
        }
        return result;
    }

    public static boolean displayAnimatedBanner(Activity activity, ViewGroup parent) {
        AdBannerManager.getInstance().displayAdBanner(activity, parent);
        return true;
    }

}
