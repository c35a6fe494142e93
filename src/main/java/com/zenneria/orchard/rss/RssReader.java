/*
 * Downloads an RSS document over HTTP and walks it with one pull parser, writing what it finds
 * into RssDatabase. read looks up or creates the feed row for the URL, then scans forward to each
 * channel start tag and hands the parser to ParseChannel. ParseChannel adds a channel row when it
 * meets a title, and passes each image or item element to ParseImage or ParseItem. Each of these
 * advances the same shared parser past its own closing tag before returning. Tag names are
 * lowercased before every comparison, so pubDate matches "pubdate".
 */
package com.zenneria.orchard.rss;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class RssReader  {
	
	
	public interface ReaderCallback{
		public void Success(RssReader reader);
		public void Failure(RssReader reader);
	}
	
	public static final String TAG = "RssReader";
	
	/**
	 * IO errors are logged and rethrown, and parser errors propagate as they are. The stream is
	 * closed whenever it was opened. Every channel element is parsed, so a document with two
	 * channels adds two channel rows under the same feed id.
	 */
	public static void read( String url, RssDatabase rssDatabase ) throws XmlPullParserException, IOException {
		DebugUtils.Log.i(TAG, "READING " + url);
		InputStream inputStream = null;
		try {
			XmlPullParserFactory factory;
			factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware( true );
			XmlPullParser xpp = factory.newPullParser();
			inputStream = NetworkTools.grabHttpInputStream(url);
			xpp.setInput(inputStream, null);
			long CurFeed;
			// Any exception from getFeedId is taken to mean the URL has no feed row yet, so one is
			// added and its new id is used.
			try{
				CurFeed = rssDatabase.getFeedId(url);
			}
			catch(Exception e)
			{
				long feedID = rssDatabase.AddFeed(url);
				CurFeed = feedID;
			}
			
			DebugUtils.Log.i(TAG, "About to download4");
			DebugUtils.Log.i(TAG, "Starting on " + url);	
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String tagName = xpp.getName().toLowerCase();
					DebugUtils.Log.i("Zenneria Rss Parser", "Checking tag:" + tagName);
					if(tagName.equals("channel"))
					{
						ParseChannel(CurFeed, xpp, rssDatabase);
					}
				}
				// ParseChannel returns while positioned on the channel end tag, so this step moves
				// past it before the scan continues.
				xpp.next();
				eventType = xpp.getEventType();
			}
			
		} catch (IOException e) {
			DebugUtils.Log.e(TAG, "============================== IO EXCEPTION ===================");
			e.printStackTrace();
			throw e;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * ChannelId stays -1 until a channel-level title is seen, so an image or items placed before
	 * the title are stored under channel id -1. Each title at this level adds another channel row,
	 * and later items use the newest id.
	 */
	private static void ParseChannel(long curFeed, XmlPullParser xpp, RssDatabase rssDatabase) throws XmlPullParserException, IOException {
		long ChannelId = -1;
		while(true)
		{
			xpp.next();
			int eventType = xpp.getEventType();
			if (eventType == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("Unexpected end of document", xpp, null);
			if (eventType == XmlPullParser.START_TAG) {
				String item = xpp.getName().toLowerCase();
				DebugUtils.Log.i(TAG, "ParseChannel found a tag: " + item);
				if( item.equals("title") ) {
					// Steps onto the text node inside title so getText can read it. The loop below
					// then ignores the title's end tag because it is not channel.
					xpp.next();
					String channelName = xpp.getText();
					ChannelId = rssDatabase.AddChannel(channelName, curFeed, "", "", "", "");
					DebugUtils.Log.i( "Zenneria Rss Parser", "****Found Channel: " + channelName + " # " + ChannelId );
				}
				else if( item.equals("image") ) {
					// Titles nested inside image and item are consumed by these helpers, so they
					// never reach the title branch above.
					ParseImage( ChannelId, xpp, rssDatabase );
				}
				else if( item.equals("item") )
					ParseItem( ChannelId, xpp, rssDatabase );
			} 
			else if (eventType ==XmlPullParser.END_TAG ) 
			{
				String endTag = xpp.getName().toLowerCase();
				if(endTag.equals("channel"))
					return;
			}
		}
		
	}

	/**
	 * Collects the item's child text into locals and writes one row only when the item end tag is
	 * reached. Children the item lacks are stored as empty strings, e.g. an item with only title A
	 * and pubDate B stores A, B and empty link, guid and description.
	 */
	private static void ParseItem( long ChannelId, XmlPullParser xpp, RssDatabase rssDatabase ) throws XmlPullParserException, IOException 
	{
		//Default values for an item
		String title = "";
		String link = "";
		String guid = "";
		String pubDate = "";
		String description = "";
		//Now iterate over each tag we find until we hit the closing item tag
		while( true )
		{
			//Get the next tag
			xpp.next();
			int eventType = xpp.getEventType();
			if (eventType == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("Unexpected end of document", xpp, null);
			if (eventType == XmlPullParser.START_TAG) {
				String item = xpp.getName().toLowerCase();
				if( item.equals("title") ){
		      		xpp.next();
					title = xpp.getText();
				}
				else if( item.equals("link")  ){
					xpp.next();
					link = xpp.getText();
				}
				else if( item.equals("guid") ){
					xpp.next();
					guid = xpp.getText();
				}
				else if( item.equals("pubdate") ) {
					xpp.next();
					pubDate = xpp.getText();
				}
				else if( item.equals("description") ) {
					xpp.next();
					description = xpp.getText();
				}
			} 
			else if (eventType ==XmlPullParser.END_TAG ) 
			{
				String endTag = xpp.getName().toLowerCase();
				if(endTag.equals("item"))
				{
					rssDatabase.AddItem(title, ChannelId, description, link, guid, pubDate);
					DebugUtils.Log.i("Zenneria Rss Parser", "Found Item: " + title + " " + link + " " + guid + " " + pubDate);
					return;
				}
			}
		}
	}

	/**
	 * Reads title, url and link and only logs them; the call serves to consume the element up to
	 * its image end tag.
	 */
	private static void ParseImage( long ChannelId, XmlPullParser xpp, RssDatabase rssDatabase ) throws XmlPullParserException, IOException 
	{
		//Default values for an image
		String title = "";
		String url = "";
		String link = "";

		//Now iterate over each tag we find until we hit the closing image tag
		while( true )
		{
			//Get the next tag
			xpp.next();
			int eventType = xpp.getEventType();
			if (eventType == XmlPullParser.END_DOCUMENT) throw new XmlPullParserException("Unexpected end of document", xpp, null);
			if (eventType == XmlPullParser.START_TAG) {
				String item = xpp.getName().toLowerCase();
				if( item.equals("title") ){
		      		xpp.next();
					title = xpp.getText();
				}
				else if( item.equals("url")  ){
					xpp.next();
					url = xpp.getText();
				}
				else if( item.equals("link") ){
					xpp.next();
					link = xpp.getText();
				}
			} 
			else if (eventType ==XmlPullParser.END_TAG ) 
			{
				String endTag = xpp.getName().toLowerCase();
				if(endTag.equals("image"))
				{
					DebugUtils.Log.i("Zenneria Rss Parser", "Found Image: " + title + " " + url + " " + link );
					return;
					
				}
			}
		}
	}

}
