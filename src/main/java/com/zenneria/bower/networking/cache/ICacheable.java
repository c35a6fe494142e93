package com.zenneria.bower.networking.cache;

/**
 * Contract CacheManager relies on: getSize feeds the byte total and the last access time decides
 * eviction order.
 */
public interface ICacheable
{

	long get_lastAccessedTime();

	/** unique identifier **/
	Object getID();

	long getSize();

	/** If Modified Since.. **/
	String get_If_Modified_Since();

	/** returns true if data is expired, false other wise **/
	boolean isExpired();

	void set_If_Modified_Since(String last_modified);

	void set_lastAccessedTime(long lastAccessedTime);
}
