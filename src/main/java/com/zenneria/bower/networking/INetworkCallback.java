package com.zenneria.bower.networking;

public interface INetworkCallback {

	/**
	 * this call back is called when the network requesting is successfully
	 * 
	 * @param event
	 *            the event that was associated with the request
	 * @param statusCode
	 *            the status code according with the API of HttpResponse class
	 * @param feedData
	 *            the aggregavtion of the information (html page, Image, etc)
	 *            that is request
	 */
	public void succeeded(IEVENT event, int statusCode, byte[] feedData);

	/**
	 * this call back is called when the network requesting failed but cached
	 * data is available
	 * 
	 * @param event
	 *            the event that was associated with the request
	 * @param statusCode
	 *            the status code according with the API of HttpResponse class
	 * @param cachedData
	 *            the previously cached data for the request
	 */

	public void failedWithCachedData(IEVENT event, int statusCode, byte[] cachedData);

	public void failed(IEVENT event, int statusCode, byte[] failedData);

}
