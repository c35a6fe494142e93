/*
 * Plain holder for one network request: the event, target URL, callback, optional header table and
 * priority, all set through the constructor or setters and read back unchanged.
 */
package com.zenneria.bower.networking.request;

import com.zenneria.bower.networking.IEVENT;
import com.zenneria.bower.networking.INetworkCallback;

import java.util.Hashtable;

public class Request
{

	public enum PRIORITY
	{
		HIGH_PRIORITY, LOW_PRIORITY
	};

	public static final int POST = 0;
	public static final int GET = 1;

	private IEVENT _event = null;
	private String _url = null;

	/** multiple header can be defined by a single a request **/
	private Hashtable<String, String> _httpHeaders = null;

	private INetworkCallback _networkCallback = null;
	private PRIORITY _priority = null;

	/** constructor **/
	public Request(IEVENT event, String url, INetworkCallback networkCallback)
	{
		_event = event;
		_url = url;
		_networkCallback = networkCallback;
		// Every request starts at low priority until set_priority is called; the header table
		// stays null until set_httpHeaders supplies one, so readers must handle null.
		_priority = PRIORITY.LOW_PRIORITY;
	}

	public IEVENT get_event()
	{
		return _event;
	}

	public Hashtable<String, String> get_httpHeaders()
	{
		return _httpHeaders;
	}

	public INetworkCallback get_networkCallback()
	{
		return _networkCallback;
	}

	public PRIORITY get_priority()
	{
		return _priority;
	}

	public String get_url()
	{
		return _url;
	}

	public void set_event(IEVENT event)
	{
		_event = event;
	}

	/**
	 * Stores a reference to the given table, so later changes made to that table are seen through
	 * this request.
	 */
	public void set_httpHeaders(Hashtable<String, String> httpHeaders)
	{
		_httpHeaders = httpHeaders;
	}

	public void set_networkCallback(INetworkCallback networkCallback)
	{
		_networkCallback = networkCallback;
	}

	public void set_priority(PRIORITY _priority)
	{
		this._priority = _priority;
	}

	public void set_url(String url)
	{
		_url = url;
	}

}
