/*
 * A request that adds nothing to Request beyond its event, URL and callback.
 */
package com.zenneria.bower.networking.request;

import com.zenneria.bower.networking.IEVENT;
import com.zenneria.bower.networking.INetworkCallback;

public class GetRequest extends Request
{

	public GetRequest(IEVENT event, String url,
			INetworkCallback networkCallback)
	{
		super(event, url, networkCallback);
	}

}
