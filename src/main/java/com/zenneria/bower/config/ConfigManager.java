package com.zenneria.bower.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenneria.ZenneriaApplication;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/*	
 * 	Call UpdateFromNetwork(<passing a url>) to load the config values into the preferences,
 *  then read them with GetValue.
 *  
 *  You will want to set your get calls with default values (depending on your context change to your best defaults)
 */

public class ConfigManager {

	private static ConfigManager _ConfigManager = null;
	public final String	PREFERENCE_DB_NAME = "Preferences";

	/**
	 * Created on first call and kept for the life of the process; there is no locking here.
	 */
	public static ConfigManager getInstance()
	{
		if (_ConfigManager == null)
		{
			 _ConfigManager = new ConfigManager();
		}
		
		return _ConfigManager;
	}
	
	private ConfigManager()
	{
	
	}
	
	/**
	 * DefaultString is a string resource id. Its text is returned when name has never been stored.
	 * Needs ZenneriaApplication to be created first.
	 */
	public String GetValue(String name, int DefaultString)
	{
		SharedPreferences mSp = ZenneriaApplication.getInstance().getSharedPreferences(PREFERENCE_DB_NAME, Context.MODE_PRIVATE);
		return mSp.getString(name, ZenneriaApplication.getInstance().getString(DefaultString));	
	}
	
	public void singleInit(Context ctx)
	{

	}
	
	
	/*
	 * This downloads the network configs and stores every <string name="..."> value in the preferences.
	 * Returns true if any value is new or changed.
	 */
	public boolean UpdateFromNetwork(String configFeed)
	{
		boolean updatedValue = false;
		
		SharedPreferences settings     = ZenneriaApplication.getInstance().getSharedPreferences(PREFERENCE_DB_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor prefEditor = settings.edit();
		// The clear is only queued; it takes effect at the commit after the whole feed is read.
		// Keys missing from the feed are then dropped. If reading or parsing fails, the old values
		// are kept.
		prefEditor.clear();
		InputStream inputStream = null;
		
		try {
			// Initialize parser
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();

			inputStream = NetworkTools.grabHttpInputStream(configFeed);
			// A null encoding lets the parser detect the encoding from the stream.
			xpp.setInput(inputStream, null);
			int eventType = xpp.getEventType();
			
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if(eventType == XmlPullParser.START_TAG)
				{
					//check if were starting off with a string tag
					if (xpp.getName().compareTo("string") == 0)
					{
						String tagName 	= xpp.getAttributeValue(null, "name");
						String value 	= "";
						
						// Only text that directly follows the start tag is used. An empty element
						// or a nested tag leaves value as "", and the entry is skipped.
						if (xpp.next() == XmlPullParser.TEXT)
							value = xpp.getText();
						
						if (tagName.compareTo("") != 0 && value.compareTo("") != 0)
						{
							DebugUtils.Log.i("Config", (tagName + ": " + value));
							
							
							// Compared against what settings held before this update; nothing
							// is committed until the whole feed has been read.
							if (settings.contains(tagName))
							{
								
								String currentValue = settings.getString(tagName, "");
								if (!currentValue.equals(value)) // could have just been the same values 
									updatedValue = true;
							}
							else
							{
								updatedValue = true;
							}
								
							prefEditor.putString(tagName, value);
						}
					}
				}
				eventType = xpp.next();
			}
			prefEditor.commit();
		} catch (XmlPullParserException e) {
			// failures keep the old values and report no change
			updatedValue = false;
		}
		catch (IOException e)
		{
			// failures keep the old values and report no change
			updatedValue = false;
		}
		catch (Exception e)
		{
			//this is an unknown error
			updatedValue = false;
		}
		finally
		{
			if (inputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		
		// True if the feed was stored and at least one value was new or changed.
		return updatedValue;
	}

}
