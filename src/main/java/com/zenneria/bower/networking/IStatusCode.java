package com.zenneria.bower.networking;

/**
 * this interface define some status codes that are not defined in the APT of
 * HttpResponse class
 * 
 * 
 */
public interface IStatusCode {
	/**
	 * it indicates that there is no available data network
	 */
	public int STATUS_NO_NETWORK = 1;
	public int STATUS_NETWORK_WITH_NO_CONNECTION = 2;

}
