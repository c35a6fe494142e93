/*
 * Runs HTTP GET and POST requests on two worker threads, taking them from a high and a low
 * priority queue and answering each through the request's INetworkCallback. addRequest fills the
 * queues and wakes the workers, and each worker empties the high queue before touching the low
 * one. Responses with status 200 or 201 are stored in CacheManager with their Last-Modified value,
 * which later requests for the same URL send as If-Modified-Since, so a 304 or a failure can be
 * answered from cached data. Both queues and the wait/notify signalling share the single _lock
 * object.
 */
package com.zenneria.bower.networking;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.exception.TooManyRequestsException;
import com.zenneria.bower.networking.cache.CacheManager;
import com.zenneria.bower.networking.cache.CachedObject;
import com.zenneria.bower.networking.request.GetRequest;
import com.zenneria.bower.networking.request.PostRequest;
import com.zenneria.bower.networking.request.Request;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * The Network Manager which is responsible to handle the network request.
 * 
 * 
 */
public class NetworkManager {
	/**
	 * Size in bytes of the copy buffer and of the output buffer used to read response bodies: 10 *
	 * 1024 = 10240.
	 */
	private static final int IOBUFFER_SIZE = 10 * 1024;
	
	/**
	 * Lifetime passed to each CachedObject built from a 200 or 201 response.
	 */
	private final int CACHE_DATA_MINS_TO_LIVE = 10;
	
	/**
	 * Cap per queue: once a priority has 1024 pending requests, the next one of that priority is
	 * refused with TooManyRequestsException.
	 */
	private final int MAX_NUM_REQUESTS = 1024;
	private final int NUM_OF_THREADS = 2;
	
	private LinkedList<Request> _HPQueue;
	private LinkedList<Request> _LPQueue;
	
	private CacheManager _CacheManger;
	/**
	 * Guards both queues and is the monitor that idle workers wait on.
	 */
	private Object _lock;
	
	private DownloadThread[] _theadPool;
	
	private static NetworkManager _networkManager;
	
	private final String TAG = this.getClass().getName();

	
	/**
	 * Lazily creates the single instance; being synchronized, concurrent first calls cannot build
	 * two managers that would each start their own workers.
	 */
	public static synchronized NetworkManager getInstance(){
		if (_networkManager == null){
			_networkManager = new NetworkManager();
		}
		
		return _networkManager;
	}

	
	/**
	 * Constructor.
	 */
	private NetworkManager(){
		_HPQueue = new LinkedList<Request>();
		_LPQueue = new LinkedList<Request>();
		_lock = new Object();
		
		_CacheManger = CacheManager.getInstance();
		
		// Workers start during construction, so requests are processed as soon as they are added.
		_theadPool = new DownloadThread[NUM_OF_THREADS];
		for(int  i = 0; i< _theadPool.length; i++){
			_theadPool[i] = new DownloadThread();
			_theadPool[i].execute();
		}
			
		
	}
	

	
	
	
	/**
	 * enable user add Requests to the Network Manager
	 * 
	 * @param request
	 *            the request will be processed according to its priority
	 * @throws TooManyRequestsException
	 *             exception thrown when the number of requests exceeds the
	 *             allowed maximum
	 */
	public void addRequest(Request request) {
		// A null request is ignored. A priority with no case below leaves the request unqueued,
		// though waiting workers are still woken.
		if (request != null){
			Request.PRIORITY priority = request.get_priority();

			switch (priority) {
			case HIGH_PRIORITY:
		
				synchronized (_lock) {
					
					if (_HPQueue.size() < MAX_NUM_REQUESTS){
						_HPQueue.add(request);
				}
					else {
						// Check and add share one lock, so concurrent callers cannot overrun the
						// cap; the queue is left unchanged and, since this method declares
						// nothing, the exception must be unchecked.
						throw new TooManyRequestsException("Too many requests are added to the network manager queue.");
					}
					
				}

				break;
			case LOW_PRIORITY:

				synchronized (_lock) {
					
					if (_LPQueue.size() < MAX_NUM_REQUESTS){
						_LPQueue.add(request);
					}
					else {
						throw new TooManyRequestsException("Too many requests are added to the network manager queue.");
					}
					
				}

				break;

			default:
				break;
			}
			
			synchronized (_lock) {
				
				// Wakes every waiting worker; one that finds both queues empty just waits again.
				_lock.notifyAll();
			}
		}
		
	}

	/**
	 * cancel all the request
	 */
	public void cancelAllRequests() {

		// Clears only pending requests; one a worker has already taken still runs to completion.
		synchronized (_lock) {
			_HPQueue.clear();
			_LPQueue.clear();

		}

	}

	
	
	/**
	 * return the number of the request associate with this priority
	 * @param priority the queue to count
	 * @return the number of queued requests
	 */
	public int getNumOfRequests(Request.PRIORITY priority) {

		// Any priority without a case gives 0.
		int numberOfRequests = 0;
		switch (priority) {
		case HIGH_PRIORITY:
			
			synchronized (_lock) {
				
				numberOfRequests = _HPQueue.size();
			}
			break;

		case LOW_PRIORITY:
			synchronized (_lock){
				numberOfRequests = _LPQueue.size();
			}
			
			break;

		default:
			break;
		}

		return numberOfRequests;
	}

	private class DownloadThread extends Thread{
		/**
		 * Checked by run before each request; after terminate a worker exits once it finishes its
		 * current request or next wakes from wait.
		 */
		boolean isRun;
		/**
		 * When false, the request in progress gets no callback and its response is not cached.
		 */
		boolean isCallCallback;
		
		/**
		 * exeucutable function to tell the DownloadThread start its job.
		 */
		public void execute() {
			this.isRun = true;
			this.isCallCallback = true;
			// A Thread can be started only once, which is why start() builds new DownloadThreads
			// rather than reusing stopped ones.
			this.start();
		}

		
		/**
		 * a function telling a Downloadhread to end its task but allow it to finish its current task.
		 */
		public void terminate(){
			this.isRun = false;
		}
		
		/**
		 * a terminate way which is used by developer who want to stop the thread without waiting for the callback, that's say,
		 * NO CALLBACK WILL BE CALLED.
		 */
		public void terminateWithoutCallback(){
			this.isRun = false;
			this.isCallCallback = false;
		}

		
		@Override
		public void run() {
			
			Request beProcessedRequest =  null;
			
			/* initialize the request*/
			HttpUriRequest httpRequest = null;
			
			while(isRun){
				
				synchronized(_lock){
					// Strict priority: a low priority request is taken only when the high queue is
					// empty.
					if (_HPQueue.size() > 0){		
						beProcessedRequest = _HPQueue.removeFirst();						
					}
					else if (_LPQueue.size() > 0){
						
						beProcessedRequest = _LPQueue.removeFirst();
					}
					else{
						try {
							_lock.wait();
							// After a wake the loop re-checks isRun before taking work, which is
							// how stop() ends idle workers.
							continue;
						} catch (InterruptedException e) {
							DebugUtils.Log.e(TAG, e.toString());
							e.printStackTrace();
						}
					}
				}
				
				if (beProcessedRequest != null){
						// Only GetRequest and PostRequest become HTTP requests; a PostRequest also
						// supplies its entity as the body.
						if (beProcessedRequest instanceof GetRequest){
							httpRequest= new HttpGet(beProcessedRequest.get_url());
							
						}

						else if(beProcessedRequest instanceof PostRequest){
							httpRequest = new HttpPost(beProcessedRequest.get_url());
							
							((HttpPost) httpRequest).setEntity (((PostRequest)beProcessedRequest).get_HttpEntity()); 
						}
					
						if (true)
					    if (httpRequest != null){
						// Each header in the request's table is set on the HTTP request, replacing
						// any value already set under that name.
						Hashtable<String, String> headers = beProcessedRequest.get_httpHeaders();
					    	if (headers != null){
					    		Enumeration<String> headerKeys = headers.keys();
					    		while (headerKeys.hasMoreElements()){
					    			String curKey = headerKeys.nextElement();
					    			httpRequest.setHeader(curKey, headers.get(curKey));
					    		}
					    	}
					    	// With cached data for this URL the request becomes conditional, so
					    	// the server may answer 304 Not Modified instead of resending the
					    	// body.
					    	CachedObject availableCachedObj = (CachedObject) _CacheManger.getCache(beProcessedRequest.get_url());
					    	if (availableCachedObj != null) {
					    		httpRequest.setHeader("If-Modified-Since", availableCachedObj.get_If_Modified_Since());
								DebugUtils.Log.v(TAG, "Find the Cached Data and retrieve the If_Modified-Since="+availableCachedObj.get_If_Modified_Since());
					    	}
					    	if (true){
					    	    /* try to process the request */
					    	    HttpClient httpclient = null;
					    	    boolean callbackCalled = false;
					  
					    		    
							try {
							
						    	// A new client per request; its connection manager is shut down
						    	// after the response on both the normal and the exception path.
						    	httpclient = new DefaultHttpClient();
								
						    	    HttpResponse httpResponse = httpclient.execute(httpRequest);
						    	    
						    	    /* look for the Last-Modified header of the response */
						    	    Header[] responseHeaders = httpResponse.getAllHeaders();
						    	    String last_modified = null;
						    	    // Only the first Last-Modified header is kept; without one,
						    	    // last_modified stays null and is stored as null.
						    	    for (int i = 0; i< responseHeaders.length; i++){
						    	    	if (responseHeaders[i].getName().equalsIgnoreCase("Last-Modified")){
						    	    		last_modified = responseHeaders[i].getValue();
						    	    		DebugUtils.Log.v(TAG,"Header name="+responseHeaders[i].getName()+" header value="+responseHeaders[i].getValue());
						    	    		break;
						    	    	}
						    	    }
						    	    
						    	    

					    	    HttpEntity entity = httpResponse.getEntity();
						    
					    	    byte[] feedBytes = null;
					    	    // The whole body is read into memory; with no entity feedBytes
					    	    // stays null and the callbacks receive null.
					    	    if (entity != null) {  
					    	  		    
					    	  		InputStream in = new BufferedInputStream(entity.getContent(), 10*1024);		     
					    	  		ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
					    	  		BufferedOutputStream out = new BufferedOutputStream(dataStream, IOBUFFER_SIZE);  
					    	  		copy(in, out);
					    	  		out.flush();
					    	    	
					    	  		feedBytes = dataStream.toByteArray();
					    	  		in.close();
					    	  		out.close(); 
					    	    }
					    	  	int statusCode = httpResponse.getStatusLine().getStatusCode();
							DebugUtils.Log.v(TAG,"network returned status code="+statusCode);
					    	if (isCallCallback){
					    		// Set before any callback runs, so if a callback throws, the catch
					    		// below makes no second callback.
					    		callbackCalled = true;
					    		

					    	    	
						    	    /* handle the return status code*/
							    if (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_CREATED){
							    	
							    	/* add the downloaded data to cached mamager*/
							    	CachedObject cacheObject = new CachedObject(beProcessedRequest.get_url(), feedBytes, CACHE_DATA_MINS_TO_LIVE);
							    	// Only 200 and 201 write to the cache, carrying this
							    	// response's Last-Modified for the next conditional request.
							    	cacheObject.set_If_Modified_Since(last_modified);
							    	_CacheManger.putCache(cacheObject);
							    	

							    	beProcessedRequest.get_networkCallback().succeeded(beProcessedRequest.get_event(), statusCode, feedBytes);
							    	
							    }
							    
							    else{

							    	// Other statuses fall back on the cache: a 304 for a cached
							    	// URL calls succeeded(event, 304, cachedData), any other code
							    	// calls failedWithCachedData, and with no entry failed
							    	// receives the response body.
							    	CachedObject cachedData = (CachedObject) _CacheManger.getCache(beProcessedRequest.get_url());
							    	if (cachedData != null){
							    		if (statusCode == HttpStatus.SC_NOT_MODIFIED){
							    			beProcessedRequest.get_networkCallback().succeeded(beProcessedRequest.get_event(), httpResponse.getStatusLine().getStatusCode(), cachedData.getData());
							    		}
							    		else
							    			beProcessedRequest.get_networkCallback().failedWithCachedData(beProcessedRequest.get_event(), httpResponse.getStatusLine().getStatusCode(), cachedData.getData());
							    	}
							    	else
							    		beProcessedRequest.get_networkCallback().failed(beProcessedRequest.get_event(), httpResponse.getStatusLine().getStatusCode(), feedBytes);
							    }
					    		
					    	}
					    	
					    	/*release the connectMannger */
					    	httpclient.getConnectionManager().shutdown();

							} catch (Exception e) {
								// Connection or reading failures land here and are reported with
								// STATUS_NETWORK_WITH_NO_CONNECTION (2), passing cached bytes when
								// present, else the message bytes, where a null message becomes
								// the text "null".
								e.printStackTrace();
								
								/*release the connectMannger */
								if (httpclient != null)
									httpclient.getConnectionManager().shutdown();
								
								/* try to get cached data*/
								CachedObject cachedData = (CachedObject) _CacheManger.getCache(beProcessedRequest.get_url());
								
								if (isCallCallback && !callbackCalled){
									if (cachedData != null){
										beProcessedRequest.get_networkCallback().failedWithCachedData(beProcessedRequest.get_event(), IStatusCode.STATUS_NETWORK_WITH_NO_CONNECTION, cachedData.getData());
									}
									else
										beProcessedRequest.get_networkCallback().failed(beProcessedRequest.get_event(), IStatusCode.STATUS_NETWORK_WITH_NO_CONNECTION, String.valueOf(e.getMessage()).getBytes());
								}
							
								
								
								
							}
					    	}
					    }
					}
			}
		}
		
		
		
		/*copy the input stream to the output stream*/
		private void copy(InputStream in, OutputStream out)
				throws IOException {
			// Copies in chunks of up to IOBUFFER_SIZE bytes until read returns -1.
			byte b[] = new byte[IOBUFFER_SIZE];
			int read;
			while ((read = in.read(b)) != -1) {
				out.write(b, 0, read);
			}
		}
		
	}
	
	/**
	 * stop the network manger
	 */
	public void stop(){
		// Pending requests are dropped first so workers woken below find nothing to take; a worker
		// already in a request finishes it and still calls back.
		cancelAllRequests();	
		
		for (int i =0; i< _theadPool.length; i++){
			_theadPool[i].terminate();
		}
		
		synchronized (_lock) {
			// Wakes idle workers so they see isRun false and exit.
			_lock.notifyAll();
		}
	}
	
	/**
	 * Like stop(), except that the request each worker is processing ends with no callback and no
	 * caching.
	 */
	public void stopCurrentDownloads(){
		cancelAllRequests();
		
		for (int i =0; i< _theadPool.length; i++){
			_theadPool[i].terminateWithoutCallback();
		}
		
		synchronized (_lock) {
			_lock.notifyAll();
		}
	}
	
	public void start() {	
		// Replaces the array with two new running workers, since threads ended by stop() cannot be
		// started again.
		_theadPool = new DownloadThread[NUM_OF_THREADS];
		for(int  i = 0; i< _theadPool.length; i++){
			_theadPool[i] = new DownloadThread();
			_theadPool[i].execute();
		}		
	}

	public void clearCache() {
		_CacheManger.clearCache();		
	}

}
