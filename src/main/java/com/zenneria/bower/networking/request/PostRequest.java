package com.zenneria.bower.networking.request;

import com.zenneria.bower.networking.IEVENT;
import com.zenneria.bower.networking.INetworkCallback;

import org.apache.http.HttpEntity;

/*
 * The Post Request uses the generic HTTPentity Type for the HTTP Connectivity.
 * This to allow for applications to define the form of the request. 
 * Below are some HTTPentities that can be used with the post Requst.
 * 		a) JsonHttpEntity
 * 		b) StringEntity
 * 		c) SerislizableEntity
 * 		d) MultipartEntity
 * 
 * 
 * 
 * */
public class PostRequest extends Request
{
	/**
	 * The request body. It may be null if the caller passed none, and it can be swapped later
	 * through the setter.
	 */
	private HttpEntity _httpEntity = null;

	public PostRequest(IEVENT event, String url,
			INetworkCallback networkCallback, HttpEntity httpEntity)
	{
		super(event, url, networkCallback);
		_httpEntity = httpEntity;
	}

	public HttpEntity get_HttpEntity()
	{
		return _httpEntity;
	}

	/**
	 * Replaces the body; the request keeps no earlier entity.
	 */
	public void set_HttpEntity(HttpEntity httpEntity)
	{
		_httpEntity = httpEntity;
	}

}
