package com.zenneria.bower.networking.cache;

import com.zenneria.bower.debug.DebugUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Process-wide in-memory cache with a byte budget and a background thread that drops expired
 * entries. Entries are keyed by the hashCode() of their ID, so identifiers with equal hashCode()
 * share one entry.
 */
public class CacheManager
{

	/** auto clean thread **/
	private class CleanerThread extends Thread
	{
		boolean isRun;

		public void execute()
		{
			isRun = true;
			start();
		}

		@Override
		public void run()
		{
			try
			{
				while (isRun)
				{
					// iterator through the cache data set to determine if any
					// of the items are outdated based on the expiration date
					// fail safe.
					synchronized (lock)
					{
					Set<Object> keySet = _cacheHashMap.keySet();
					Iterator<Object> iter = keySet.iterator();
					while (iter.hasNext())
					{
						Object key = iter.next();
						ICacheable entry = _cacheHashMap.get(key);
						if (entry.isExpired())
						{
							// data has expired and needs to be removed from the
							// cache manager.

							DebugUtils.Log.v(TAG,
									"ThreadCleanerUpper Running.Found an Expired Object in the Cache.");
							DebugUtils.Log
									.v(TAG,
											"Before Cleaning: Cached Data Entries="
													+ _cacheHashMap.size()
													+ " total cached size="
													+ get_cachesize());

							synchronized (lock)
							{
								/** removes data from cache manager **/
								iter.remove();
								_cacheHashMap.remove(key);
								_cachesize -= entry.getSize();

							}
							DebugUtils.Log
									.v(TAG,
											"After Cleaning: Cached Data Entries="
													+ _cacheHashMap.size()
													+ " total cached size="
													+ get_cachesize());

						}

					}
					}

					// The interval is reread on every pass, so a new value from the setter applies
					// after the current sleep ends.
					Thread.sleep(get_clean_frequency_miliseconds());
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		public void terminate()
		{
			// Only clears the flag; the thread stops once its current sleep ends and it checks
			// again.
			isRun = false;
		}

	}// end of clean up thread

	/** auto clean specs **/
	private int _clean_frequency_miliseconds = 10 * 30 * 1000;
	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes, compared against _cachesize in putCache.
	 */
	private int DEFAULT_MAX_CACHE_SIZE = 50 * 1024 * 1024; // 50mb
	private Object lock = new Object();

	private static CacheManager _CacheManager = null;
	// for logging purposes
	private final String TAG = this.getClass().getName();

	/** auto clean thread **/
	private CleanerThread _CleanerThread;

	/** holds current total size of the cached data in bytes **/
	private volatile int _cachesize = 0;

	/** stores all of the Data **/
	private HashMap<Object, ICacheable> _cacheHashMap = new HashMap<Object, ICacheable>();

	/**
	 * Created lazily on first use, which also starts the cleaner thread.
	 */
	public static synchronized CacheManager getInstance()
	{

		if (_CacheManager == null)
		{
			_CacheManager = new CacheManager();
		}
		return _CacheManager;
	}

	/**
	 * Private so getInstance is the only way to get a manager.
	 */
	private CacheManager()
	{
		_CleanerThread = new CleanerThread();
		_CleanerThread.execute();
	}

	/** checks if Cache has the data mapped by the identifier **/
	public boolean contain(Object identifier)
	{
		// Checks presence only, not expiry; an expired entry still counts until it is read or
		// cleaned.
		return _cacheHashMap.containsKey(identifier.hashCode());

	}

	/** clean up cached objects **/
	public void destroy()
	{
		// The next getInstance builds a fresh manager with its own cleaner thread; entries held by
		// this instance are not cleared here.
		_CacheManager = null;
		if (_CleanerThread != null)
		{
			_CleanerThread.terminate();
		}
	}

	public int get_cachesize()
	{
		return _cachesize;
	}

	public int get_clean_frequency_miliseconds()
	{
		return _clean_frequency_miliseconds;
	}

	public int get_DEFAULT_CACHE_SIZE()
	{
		return DEFAULT_MAX_CACHE_SIZE;
	}

	public ICacheable getCache(Object identifier)
	{
		ICacheable object = null;
		synchronized (lock)
		{
			object = _cacheHashMap.get(identifier.hashCode());
		}

		// check if null and Object is Expired
		if (object == null)
		{
			object = null;
		}
		else
		{
			// An expired entry is removed on read, its size is taken off the total, and the caller
			// gets null as on a miss.
			if (object.isExpired())
			{

				synchronized (lock)
				{
					if (_cacheHashMap.get(identifier.hashCode()) == object)
					{
						_cacheHashMap.remove(identifier.hashCode());
						_cachesize -= object.getSize();
					}
				}
				object = null;
			}
			else
			{
				// otherwise data found and still good, update last access time.
				object.set_lastAccessedTime(System.currentTimeMillis());
			}

		}

		return object;

	}

	/** gets the key to the oldest cachedObject.lastaccessed age **/
	public Object getKeybyOldestAge()
	{
		Object oldestAgeKey = null;

		Set<Object> keySet = _cacheHashMap.keySet();
		if (keySet.size() == 0)
		{
			return null;
		}

		Iterator<?> itr = keySet.iterator();

		// pick the first item
		Object key = itr.next();
		oldestAgeKey = key;
		ICacheable oldestAgeObject = _cacheHashMap.get(key);

		// search the other items for the oldest last access time
		while (itr.hasNext())
		{

			key = itr.next();
			ICacheable object = _cacheHashMap.get(key);
			if (oldestAgeObject.get_lastAccessedTime() > object
					.get_lastAccessedTime())
			{
				oldestAgeObject = object;
				oldestAgeKey = key;

			}
		}
		return oldestAgeKey;
	}

	/** stores data in the cache associated with a given identifier **/
	public void putCache(ICacheable object)
	{
		synchronized (lock)
		{

		// Replacing an ID first subtracts the old entry's size, so each key is counted once in
		// _cachesize.
		if (_cacheHashMap.containsKey(object.getID().hashCode()))
			_cachesize -= _cacheHashMap.get(object.getID().hashCode()).getSize();

		_cachesize += object.getSize();
		object.set_lastAccessedTime(System.currentTimeMillis());

		// we place in hash in case it replaces an old object.
		_cacheHashMap.put(object.getID().hashCode(), object);

		// if the cache is too large, the least recently accessed entries are
		// removed to fit what we believe is a desirable cache size
		if (_cachesize > DEFAULT_MAX_CACHE_SIZE)
		{
			// Evicts least recently accessed entries until the total fits. The new entry has the
			// latest access time, so it goes last, and only if it alone exceeds the limit.
			while (_cachesize > DEFAULT_MAX_CACHE_SIZE)
			{
				Object oldestAgeKey = getKeybyOldestAge();

				ICacheable value = _cacheHashMap.remove(oldestAgeKey);
				_cachesize -= value.getSize();

			}
		}
		}

	}// end putCache

	/** removes data associated with given identifier from the cache **/
	public ICacheable removeCache(Object identifier)
	{
		ICacheable object = null;

		synchronized (lock)
		{
			object = _cacheHashMap.remove(identifier.hashCode());
			if (object != null)
			{
				_cachesize -= object.getSize();
			}
		}

		return object;

	}

	public void set_clean_frequency_miliseconds(int clean_frequency_miliseconds)
	{
		_clean_frequency_miliseconds = clean_frequency_miliseconds;
	}

	public void set_DEFAULT_CACHE_SIZE(int max_cache_size)
	{
		DEFAULT_MAX_CACHE_SIZE = max_cache_size;
	}

	public void clearCache()
	{
		synchronized (lock)
		{
			_cacheHashMap.clear();
			_cachesize = 0;
		}
	}
}
