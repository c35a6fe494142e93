/*
 * Data model for a parsed RSS document: a list of channels, each holding its header fields plus
 * lists of items and images. All fields start as null, zero or an empty list until something fills
 * them.
 */
package com.zenneria.orchard.rss;

import java.util.ArrayList;

public class Rss {
	public static class ChannelSpec {		
		public String title;
		public String description;
		public String link;
		public String copyright;
		public String language;
		public String managingEditor;
		public String managingWebMaster;
		
		public static class Item {
			public String title;
			public String description;
			public String link;
			public String guid;
			public String pubDate;
		}
		ArrayList<Item> items = new ArrayList<Item>();
		
		public static class Image {
			public String url;
			public String title;
			public String link;
			public String description;
			public int width;
			public int height;
		}
		ArrayList<Image> images = new ArrayList<Image>();
	}
	ArrayList<ChannelSpec> Channels = new ArrayList<ChannelSpec>();
}
