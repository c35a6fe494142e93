package com.zenneria.sport.framework.ads;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.support.v4.app.FragmentActivity;

import com.zenneria.bower.networking.utils.NetworkStatus;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.ads.lib.AdInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

/**
 * The FrameworkAds class contains all the logic for determining when to show an Ad. 
 * This class loads iterating PER interstitial ads from the ads.xml and generically handles
 * showing whatever ad class is being utilized. As well, it handles showing baked in ads.
 *
 */
public class FrameworkAds
{
	/**
	 * Hit counts per handle key, kept for the life of the process and never reset.
	 */
	private static HashMap<String,Integer> Hits = new HashMap<String,Integer>();
	private static HashMap<String,AdHandle> Handles = new HashMap<String,AdHandle>();
	/**
	 * Appended on every parse, so parsing twice lists each baked-in file twice.
	 */
	private static ArrayList<String> Files = new ArrayList<String>();
	
	/**
	 * Initializes the structures by parsing an XML file containing 
	 * information about when to trigger an ad.
	 */
	public static void initialize(Context ctx)
	{
		XmlResourceParser xrp = FrameworkApplication.getInstance().getResources().getXml(R.xml.ads);
		try
		{
			parseXmlDocument(xrp);
		}
		finally
		{
			xrp.close();
		}
        AdInterface.initialize(ctx);
	}
	
	
	/**
	 * Traverse the passed in XmlResourceParser and registers all valid ads. 
	 * @param xrp  The parser for the ads XML
	 */
	public static void parseXmlDocument(XmlResourceParser xrp)
	{
		try
		{
			// Advances one event at a time; if a parse error occurs, the handles and files already
			// registered are kept and the rest are skipped.
			while( xrp.getEventType() != XmlResourceParser.END_DOCUMENT )
			{
				if( xrp.getEventType() == XmlResourceParser.START_TAG )
				{
					String name = xrp.getName();
					if( name != null )
					{
						if( name.toLowerCase().equals("handle") )
						{
							// A later handle with the same key replaces the earlier one, and a
							// missing "skip" attribute gives a count of 0.
							Handles.put(xrp.getAttributeValue(null, "key"), new AdHandle(
									xrp.getAttributeValue(null, "key"),
									xrp.getAttributeIntValue(null, "skip", 0) ));
						}
						else if( name.toLowerCase().equals("bakedin") )
						{
							FrameworkAds.Files.add(xrp.getAttributeValue(null, "file"));
						}
					}
				}
				xrp.next();
			}

		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Returns the handle for a corresponding pair/pattern 
	 * @param identifier  The tab name to get a handle for
	 * @return A handle for that tab name
	 */
	public static AdHandle getHandle( String identifier )
	{
		return Handles.get(identifier);
	}
	
	
	/**
	 * Counts a hit for the given identifier and shows an interstitial ad on every
	 *  count-th hit, falling back to a baked in ad if none could be displayed.
	 * @param activity  The activity to show the ad in
	 * @param identifier  The handle key
	 */
	public static void startInterstitial( Activity activity, String identifier )
	{
		// Identifiers without a handle are ignored and not counted.
		AdHandle h = getHandle( identifier );
		if( h != null )
		{
			Integer hits = Hits.get(identifier);
			if( hits == null )
			{
				hits =  1;
			}
			else
			{
				hits++;
			}
			
			Hits.put(identifier,  hits);
			// With a count of 3, ads are shown on hits 3, 6, 9 and so on, since the counter keeps
			// growing. A count of 0 (a handle without skip) never shows one.
			if( h.count > 0 && hits%h.count == 0 )
			{
				boolean adDisplayed = false;
				
				// When offline, the network ad is not tried and a baked-in ad is always used.
				if (NetworkStatus.isNetworkAvailable(activity))
				{
					adDisplayed = AdInterface.displayInterstitial( activity );
				}
				
				//TODO: this depends on whether at least one ads prints.
				if (!adDisplayed)
				{
					//TODO: Use the Ads class to get this image, and generalize this
					//		method to take the ads object as a param
					String file = FrameworkAds.Files.get( (int)(Math.random()*FrameworkAds.Files.size()) );
					// The file is chosen uniformly at random; Math.random() is below 1, so the
					// index stays in range whenever the list has entries.
					AdDialogFragment dialog = new AdDialogFragment(file);
					// The activity must be a FragmentActivity for this cast.
					dialog.show(((FragmentActivity)activity).getSupportFragmentManager(), null);
				}
			}
		}
	}
}
