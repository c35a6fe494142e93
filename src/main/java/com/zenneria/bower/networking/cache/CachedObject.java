/*
 * Holds one cached byte array with its identifier, last access time, optional expiry and an
 * If-Modified-Since string, so that a cache can size, age and expire it through ICacheable.
 */
package com.zenneria.bower.networking.cache;

import java.util.Calendar;
import java.util.Date;

public class CachedObject implements ICacheable
{
	// for logging purposes
	private final String TAG = this.getClass().getName();

	private Object _ID = null;
	private byte[] _data = null;
	private Date _exprirationDate = null;
	private long _lastAccessedTime = 0;
	private String _If_Modified_Since = null;

	/**
	 * A minutesToLive of 0 leaves the expiry date null, so isExpired stays false for good;
	 * otherwise expiry is now plus that many minutes, e.g. 5 gives a date five minutes ahead, and
	 * a negative value gives a date already past.
	 */
	public CachedObject(Object id, byte[] data, int minutesToLive)
	{
		_data = data;
		_ID = id;
		_lastAccessedTime = System.currentTimeMillis();

		if (minutesToLive != 0)
		{
			_exprirationDate = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(_exprirationDate);
			cal.add(Calendar.MINUTE, minutesToLive);
			_exprirationDate = cal.getTime();

		}

	}

	@Override
	public String get_If_Modified_Since()
	{
		return _If_Modified_Since;
	}

	@Override
	public long get_lastAccessedTime()
	{
		return _lastAccessedTime;
	}

	public byte[] getData()
	{
		return _data;
	}

	@Override
	public Object getID()
	{
		return _ID;
	}

	@Override
	public long getSize()
	{
		// Size is the byte count of the data, 0 when the data is null.
		return (_data == null ? 0 : _data.length);
	}

	@Override
	public boolean isExpired()
	{
		if (_exprirationDate != null && _exprirationDate.before(new Date()))
		{

			return true;
		}
		else
		{

			return false;
		}
	}

	public void set_If_Modified_Since(String last_modified)
	{
		_If_Modified_Since = last_modified;
	}

	@Override
	public void set_lastAccessedTime(long lastAccessedTime)
	{
		_lastAccessedTime = lastAccessedTime;
	}

}
