/*
 * Classifies a gallery id or URL by text alone: with a ':' it ends in "rss" for the XML check,
 * otherwise it matches the other, so "a:rss" and "a:b" each match one and "abc" neither.
 */
package com.zenneria.sport.framework.photos;

public class GalleryUtils {

	public static boolean isTwitPicGalleryXML(String galleryOrFanPageUrl) {
		
		if (galleryOrFanPageUrl != null && galleryOrFanPageUrl.length() > 0 && galleryOrFanPageUrl.contains(":") && galleryOrFanPageUrl.endsWith("rss")) {
			return true;
		}
		
		return false;
	}
	
	public static boolean isTwitPicGallery(String galleryOrFanPageUrl) {
		
		if (galleryOrFanPageUrl != null && galleryOrFanPageUrl.length() > 0 && galleryOrFanPageUrl.contains(":") && !galleryOrFanPageUrl.endsWith("rss")) {
			return true;
		}
		
		return false;
	}
}
