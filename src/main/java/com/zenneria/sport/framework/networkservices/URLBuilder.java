/*
 * Builds request URLs by plain string concatenation, with no encoding of any part. The news, photo
 * and video builders add "&count=", so their base URL must already carry a query string. The Deqq
 * builders insert the community name from string resources between the prefix and the path. The
 * token-based builders put the token straight after the base, so the base must end with a
 * separator.
 */
package com.zenneria.sport.framework.networkservices;

import android.content.Context;

import com.zenneria.sport.framework.R;

public class URLBuilder
{

	/**
	 * The game id is appended directly, for example "scores/" and "123" give "scores/123".
	 */
	public static String getBoxScoreURL(String urlPrefix, String gameId) {

		return urlPrefix + gameId;
	}

	public static String getNewsURL(String url, int count) {
		// For example "feed?team=4" with a count of 20 gives "feed?team=4&count=20".
		return url + "&count=" + Integer.toString(count);
	}

	/**
	 * Appends a count and a news time to the given URL to retrieve older news.
	 * 
	 * @param url base news URL
	 * @param newsTime time appended as the datetime parameter
	 * @param count number of articles to request
	 */
	public static String getPastNewsURL(String url, String newsTime, int count) {
		// The news time is appended as given, so it must already be in the form the server expects
		// for datetime.
		return url + "&count=" + Integer.toString(count) + "&datetime=" + newsTime;
	}

	public static String getPastPhotosURL(String url, String date, int count) {
		return url + "&count=" + Integer.toString(count) + "&datetime=" + date;
	}

	public static String getPhotosURL(String url, int count) {
		return url + "&count=" + Integer.toString(count);
	}

	public static String getVideoURL(String url, int count) {
		return url + "&count=" + Integer.toString(count);
	}

	/**
	 * Gives prefix + community name + "/root_page?limit=N", for example "limit=25" for a count of
	 * 25.
	 */
	public static String getDeqqURL(Context context, String urlPrefix, int count) {
		StringBuilder url = new StringBuilder(urlPrefix);
		url.append(context.getResources().getString(R.string.deqq_community_name));
		url.append("/root_page?");
		url.append("limit=" + Integer.toString(count));
		return url.toString();
	}

	public static String getPastDeqqURL(Context context, String urlPrefix, int articleCount,
			String marker) {
		StringBuilder url = new StringBuilder(urlPrefix);
		url.append(context.getResources().getString(R.string.deqq_community_name));
		url.append("/root_page?");
		url.append("limit=" + Integer.toString(articleCount));
		// The marker from an earlier page is appended raw to fetch the next, older page.
		url.append("&marker=" + marker);
		return url.toString();
	}

	public static String getDeqqReplyURL(Context context, String deqqURL, String deqqReplyID,
			int replyCount) {
		StringBuilder url = new StringBuilder(deqqURL);
		url.append(context.getResources().getString(R.string.deqq_community_name));
		url.append("/conversation?");
		// With a null reply id the query reads "conversation?&limit=N"; with an id it reads
		// "conversation?parent=ID&limit=N".
		if (deqqReplyID != null) {
			url.append("parent=" + deqqReplyID);
		}
		url.append("&limit=" + Integer.toString(replyCount));
		return url.toString();
	}

	public static String getDeqqLogoutURL(String deqqURL, String userToken) {
		StringBuilder url = new StringBuilder(deqqURL);
		url.append(userToken);
		url.append("/logout");
		return url.toString();
	}

	/**
	 * The result is url + token + "/post".
	 */
	public static String getDeqqPostURL(String url, String message, String userToken) {
		StringBuilder postURL = new StringBuilder(url);
		postURL.append(userToken);
		postURL.append("/post");
		return postURL.toString();
	}

	public static String getDeqqLoginURL(String url, String userToken) {
		StringBuilder loginURL = new StringBuilder(url);
		loginURL.append(userToken);
		loginURL.append("/authenticate");
		return loginURL.toString();
	}

	public static String getCommunitiesURL(String url, String userToken) {
		StringBuilder communitiesURL = new StringBuilder(url);
		communitiesURL.append(userToken);
		communitiesURL.append("/communities");
		return communitiesURL.toString();
	}

	/**
	 * The result is prefix + community name + "/subscribe".
	 */
	public static String getSubscribeCommunityURL(Context context, String deqqURL, String userToken) {
		StringBuilder subscribeURL = new StringBuilder(deqqURL);
		subscribeURL.append(context.getResources().getString(R.string.deqq_community_name));
		subscribeURL.append("/subscribe");
		return subscribeURL.toString();
	}

	public static String getTeamLeaderURL(String teamLeaderUrl, String teamId) {
		// replaceFirst treats "/0000/" as a regex and the team id as a replacement string, so '$'
		// or '\' in the id would be interpreted. For example "teams/0000/leaders" with "12" gives
		// "teams/12/leaders". A URL with no "/0000/" comes back unchanged.
		teamLeaderUrl = teamLeaderUrl.replaceFirst("/0000/", "/" + teamId + "/");
		return teamLeaderUrl;
	}
}
