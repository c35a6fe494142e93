/*
 * Pairs a handle key with its skip count, read from the ad XML.
 */
package com.zenneria.orchard.ads;

public class AdHandle {
	public AdHandle(String k, int c) {
		key = k;
		count = c;
	}
	String key;
	public final int count;
}
