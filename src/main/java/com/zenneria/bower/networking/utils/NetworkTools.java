/*
 * Fetches HTTP resources with Apache HttpClient and returns the body as a stream, a byte array, a
 * string or a JSONObject. GET requests go through grabHttpInputStream, which runs the request and
 * hands back the entity stream; grabHttpString and grabHttpByteArray read that stream fully and
 * close it, and grabHttpJsonObject parses the string. The POST path builds a form-encoded body,
 * reads the response itself and then shuts down its client. Each request creates its own
 * DefaultHttpClient, so no state is shared between calls.
 */
package com.zenneria.bower.networking.utils;

import com.zenneria.bower.debug.DebugUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.AbstractHttpMessage;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkTools {
	/**
	 * Grabs the JSON object over http; no cache is consulted.
	 */
	public static JSONObject grabCachedHttpJsonObject(String url)
			throws JSONException, IOException {
		return grabHttpJsonObject(url);
	}

	/**
	 * Buffers the whole body in memory; the finally block closes the stream even when reading
	 * throws.
	 */
	public static byte[] grabHttpByteArray(String url) throws IOException {
		InputStream in = grabHttpInputStream(url);
		try {
			return slurpByteArray(in);
		} finally {
			in.close();
		}
	}

	/**
	 * The caller owns the returned stream and must close it. The status code is not checked, so an
	 * error response's body is returned like any other. The timing covers only execute, not
	 * reading the body from the stream.
	 */
	public static InputStream grabHttpInputStream(String url)
			throws IOException {
		Long t1 = System.nanoTime();
		HttpClient hc = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		HttpResponse response = hc.execute(request);
		Long t2 = (System.nanoTime() - t1);
		// Converts nanoseconds to seconds, e.g. 250,000,000 ns gives 0.25.
		double t = t2 / 1000000000.0;
		DebugUtils.Log.i("ZenneriaNetworkRequest", url + " fetched in " + t);
		return response.getEntity().getContent();
	}

	/**
	 * Matches the header-less overload, except that headers are added before execute; a null or
	 * empty table adds none.
	 */
	public static InputStream grabHttpInputStream(String url, Hashtable<String, String> headers)
			throws IOException {
		Long t1 = System.nanoTime();
		HttpClient hc = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		setRequestHeaders(request, headers);
		HttpResponse response = hc.execute(request);
		Long t2 = (System.nanoTime() - t1);
		double t = t2 / 1000000000.0;
		DebugUtils.Log.i("ZenneriaNetworkRequest", url + " fetched in " + t);
		return response.getEntity().getContent();
	}
	
	public static JSONObject grabHttpJsonObject(String json_url)
			throws JSONException, IOException {
		JSONObject json;
		String responseString = grabHttpString(json_url);
		// The body must be JSON object text, or the constructor throws JSONException.
		json = new JSONObject(responseString);
		return json;
	}
	
	public static JSONObject grabHttpJsonObject(String json_url, Hashtable<String, String> headers)
			throws JSONException, IOException {
		JSONObject json;
		String responseString = grabHttpString(json_url, headers);
		json = new JSONObject(responseString);
		return json;
	}

	public static JSONObject grabHttpJsonObjectUsingPOST(String feedUrl, Map<String,String> postData, Map<String,String> headers)
			throws ClientProtocolException, IOException, JSONException {
		
		String feedString = null;
	    HttpClient httpclient = new DefaultHttpClient();
	    UrlEncodedFormEntity postEntity = urlEncodedEntityWithParams(postData);
	    HttpPost httpPost = new HttpPost(feedUrl);
		setRequestHeaders(httpPost, headers);
	    // Runs after the caller's headers, so setHeader replaces any Content-type the caller
	    // passed in.
	    httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
	    // A null entity, from null or empty postData or an encoding failure, means the POST is
	    // sent with no body.
	    if(postEntity != null)
	    	httpPost.setEntity(postEntity);
		HttpResponse response = httpclient.execute(httpPost);
		HttpEntity entity = response.getEntity();
		
		try {
			if (entity != null) {
				// A Simple JSON Response Read
				InputStream instream = entity.getContent();
				try {
					feedString = slurp(instream);
				} finally {
					// Closing the input stream will trigger connection release
					instream.close();
				}
			}
		} finally {
			// Runs whether reading succeeds or throws, so the client's connections are always
			// released.
			httpclient.getConnectionManager().shutdown();
		}
		// Parsing happens after shutdown because the body is already fully in memory as a string.
		return new JSONObject(feedString);
	}
	
	/**
	 * Returns the body fetched from the url as a string.
	 */
	public static String grabHttpString(String url) throws IOException {
		InputStream in = grabHttpInputStream(url);
		try {
			return slurp(in);
		} finally {
			in.close();
		}
	}
	
	/**
	 * Returns the body fetched from the url with the given headers as a string.
	 */
	public static String grabHttpString(String url, Hashtable<String, String> headers) throws IOException {
		InputStream in = grabHttpInputStream(url, headers);
		try {
			return slurp(in);
		} finally {
			in.close();
		}
	}
	
	/**
	 * Hashtable is a Map, so both overloads share this; addHeader appends rather than replacing
	 * existing headers of the same name.
	 */
	private static void setRequestHeaders(AbstractHttpMessage request, Map<String,String> headers){
		if(headers != null && !headers.isEmpty()){
			for(Map.Entry<String, String> entry : headers.entrySet()){
				request.addHeader(entry.getKey(), entry.getValue());
			}
		}
	}

	/**
	 * Does not close the stream; the caller that opened it closes it.
	 */
	public static String slurp(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads 4096-byte chunks until read() returns -1 at end of stream. The whole body is decoded
		// once with the platform default charset.
		for (int n; (n = in.read(b)) != -1;) {
			out.write(b, 0, n);
		}
		return out.toString();
	}

	/**
	 * Same chunked loop as slurp but returns the raw bytes without decoding; the stream is left
	 * open.
	 */
	public static byte[] slurpByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n = in.read(b); n != -1; n = in.read(b)) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}
	
	/**
	 * Returns null for null or empty parameters. Pairs are encoded in map iteration order, e.g.
	 * {a=1, b=x y} gives a=1&b=x+y.
	 */
	private static UrlEncodedFormEntity urlEncodedEntityWithParams(Map<String, String> parameters){
	    UrlEncodedFormEntity entity = null;
	    if(parameters != null && !parameters.isEmpty()){
		    List <NameValuePair> nameValuePairs = new ArrayList <NameValuePair>();
	    	for(Map.Entry<String, String> entry : parameters.entrySet()){
		        nameValuePairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
	    	}
		    try {
				entity = new UrlEncodedFormEntity(nameValuePairs);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    }
	    return entity;
	}
}
