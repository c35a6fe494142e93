/*
 * Loads the ad configuration from the XML resource into static tables, hands out ads and
 * prefetches one network ad on a background thread. Initialize parses the XML and then starts a
 * fetch. getAd returns a random built-in ad unless a network ad is buffered and the network is up.
 * Each getAd call made with the network up starts another fetch. The thread hands its result back
 * through the static NetworkAd field.
 */
package com.zenneria.orchard.ads;

import android.app.Service;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.IBinder;
import android.widget.ImageView;

import com.zenneria.ZenneriaApplication;
import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.orchard.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class adService extends Service{
	/**
	 * Asset paths from bakedin tags, in document order. getAd picks one at random.
	 */
	static ArrayList<String> Files = new ArrayList<String>();
	/**
	 * Keyed by the key attribute. A repeated key replaces the earlier handle.
	 */
	static HashMap<String, AdHandle> Handles = new HashMap<String, AdHandle>();
	/**
	 * NetworkAd holds data from the latest request to the ad server.  If there is an ad in the buffer for when an 
	 * ad request is made then that ad is used.  After every ad request a request for the next network ad is placed
	 */
	static Ad NetworkAd = null;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	public static void Initialize() {
		XmlResourceParser xrp = ZenneriaApplication.getInstance().getResources().getXml(R.xml.ads);
		try {
			parseXmlDocument(xrp);
		} finally {
			xrp.close();
		}
		
		fetchNextNetworkAd();
	}
	
	public static void parseXmlDocument(XmlResourceParser xrp) {
		try {
			while (xrp.getEventType() != XmlResourceParser.END_DOCUMENT) {
				if (xrp.getEventType() == XmlResourceParser.START_TAG) {
					String name = xrp.getName();
					if (name != null) {
						if (name.toLowerCase().equals("handle")) {
							// A missing skip attribute gives count 0, and startInterstitial then
							// never shows an ad for that handle.
							Handles.put(xrp.getAttributeValue(null, "key"),
									new AdHandle(xrp.getAttributeValue(null, "key"), xrp.getAttributeIntValue(null, "skip", 0)));
						} else if (name.toLowerCase().equals("bakedin")) {
							Files.add( xrp.getAttributeValue(null, "file"));
						} 
					}
				}
				// Advancing on every event, not only on tags, is what lets the loop reach
				// END_DOCUMENT.
				xrp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static Ad getAd(String identifier, boolean isNetworkAvailable) {
		Ad ad = new Ad();
		ad.type = AdTypes.BUILT_IN;
		// Math.random() is below 1, so the index stays within 0..size-1. For example, size 3 and
		// 0.7 give index 2. With no bakedin files, get(0) throws IndexOutOfBoundsException.
		ad.file = Files.get((int)(Math.random() * Files.size()));
		ad.id = ad.file;
		// The buffered network ad is handed out once and then cleared, so the next call falls back
		// to a built-in ad until a new fetch completes.
		if(NetworkAd != null && isNetworkAvailable) {
			ad = NetworkAd;
			NetworkAd = null;
		}
		if(isNetworkAvailable) {
			fetchNextNetworkAd();
		}
		return ad;
	}

	/**
	 * Set before the thread starts and cleared when it ends. Together with the synchronized
	 * method, it keeps a second fetch thread from starting while one is running.
	 */
	static volatile boolean lock = false;
	
	private static synchronized void fetchNextNetworkAd() {
		if(lock == false) {
			lock = true;
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						String adServerUrl = ZenneriaApplication.getInstance().getString(R.string.ad_server_url);
						// An empty server URL skips the fetch and leaves NetworkAd unchanged.
						if(adServerUrl != null && adServerUrl.length() > 0) {
							JSONObject ad = NetworkTools.grabHttpJsonObject(adServerUrl);
							Ad newAd = new Ad();
							newAd.type = AdTypes.NETWORK;
							newAd.file = ad.optString("image","");
							newAd.clickUrl = ad.optString("detailUrl","");
							newAd.id = ad.optString("id","");
							if(ZenneriaApplication.getInstance().getString(R.string.network_ads_block).equals("true") ) {
								newAd.blocking = true;
							} else {
								newAd.blocking = false;
							}
							// Network ads overwrite the defaults from the Ad constructor with the
							// network-ad resources. A non-numeric timeout throws here and lands in
							// the catch.
							newAd.hide_in = Integer.parseInt(ZenneriaApplication.getInstance().getString(R.string.network_ads_timeout)); 
							NetworkAd = newAd;
							ImageService.DownloadImage(ZenneriaApplication.getInstance(), null, (ImageView)null, newAd.file);
						}
					} catch (Exception e) {
						// Any exception during the fetch or parse clears the buffer, so getAd
						// serves built-in ads.
						NetworkAd = null;
						e.printStackTrace();
					}
					// Runs after success or after a caught exception, which allows the next fetch.
					lock = false;
				}
				
			}).start();
		}
	}
	public static AdHandle getHandle(String identifier) {
		return Handles.get(identifier);
	}
}
