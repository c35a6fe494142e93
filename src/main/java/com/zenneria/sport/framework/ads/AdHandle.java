package com.zenneria.sport.framework.ads;

/**
 * Class for holding an individual ad structure, easily allowing a count and key for
 *  the ad
 *
 */
public class AdHandle
{
	String key;	
	/**
	 * Show an ad on every count-th hit; must be at least 1 because FrameworkAds takes hits modulo
	 * count.
	 */
	public final int count;

	/**
	 * Constructs a new handle object
	 * 
	 * @param k  The name of the handle
	 * @param c  The PER count
	 */
	public AdHandle( String k, int c )
	{
		key = k;
		count = c;
	}
}
