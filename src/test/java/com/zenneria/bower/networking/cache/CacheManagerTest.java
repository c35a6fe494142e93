/*
 * Each test starts from a fresh CacheManager singleton by destroying the old one.
 */
package com.zenneria.bower.networking.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest
{
	@Test
	public void overItsSizeTheLeastRecentlyReadEntriesGo() throws Exception
	{
		CacheManager.getInstance().destroy();
		CacheManager cache = CacheManager.getInstance();
		// With a 10-byte limit, a and b use 8 bytes. Reading a leaves b as the least recently read
		// entry. Adding c would make 12 bytes, so b goes and 8 remain.
		cache.set_DEFAULT_CACHE_SIZE(10);
		cache.putCache(new CachedObject("http://localhost/a", new byte[4], 10));
		// The sleeps give each put and read a distinct time, so the read order is unambiguous.
		Thread.sleep(5);
		cache.putCache(new CachedObject("http://localhost/b", new byte[4], 10));
		Thread.sleep(5);
		cache.getCache("http://localhost/a");
		Thread.sleep(5);
		cache.putCache(new CachedObject("http://localhost/c", new byte[4], 10));

		assertNull(cache.getCache("http://localhost/b"));
		assertEquals(8, cache.get_cachesize());
		cache.destroy();
	}

	@Test
	public void anExpiredEntryIsDroppedWhenRead()
	{
		CacheManager.getInstance().destroy();
		CacheManager cache = CacheManager.getInstance();
		// A third argument of -1 makes the entry count as expired when read, while 0 keeps it.
		cache.putCache(new CachedObject("http://localhost/old", new byte[4], -1));
		cache.putCache(new CachedObject("http://localhost/kept", new byte[4], 0));

		assertNull(cache.getCache("http://localhost/old"));
		assertEquals(4, ((CachedObject) cache.getCache("http://localhost/kept")).getData().length);
	}
}
