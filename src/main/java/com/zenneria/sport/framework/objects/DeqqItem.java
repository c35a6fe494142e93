/*
 * Turns a Twitter or Facebook posting into a DetailedListView item, filling the inherited
 * headline, summary, thumbnail and date either from a JSON message or from values passed in
 * directly. Both constructors take the first http link in the body as mPostingUrl. getDateAsString
 * shows the post's age relative to the current time, in whole minutes, hours or days.
 */
package com.zenneria.sport.framework.objects;

import android.content.Context;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.orchard.views.DetailedListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DeqqItem extends DetailedListView.DetailedListViewClientAdapter {

    public enum PostingType {
        Facebook, Twitter
    }

    public PostingType mPostingType;

    public String mPostingUrl;

    static String findUrl(String str) {
        String res = null;
        if (str.indexOf("http") != -1) {
            if (str.indexOf(" ", str.indexOf("http")) != -1) {
                res = str.substring(str.indexOf("http"),
                        str.indexOf(" ", str.indexOf("http")));
            } else {
                res = str.substring(str.indexOf("http"), str.length());
            }
        }
        return res;
    }

    /**
     * The match is case-sensitive against the enum names, so any other string, including
     * "twitter", gives null.
     */
    private static PostingType parseType(String type) {
        PostingType postingType = null;
        if (type.compareTo(PostingType.Twitter.toString()) == 0) {
            postingType = PostingType.Twitter;
        } else if (type.compareTo(PostingType.Facebook.toString()) == 0) {
            postingType = PostingType.Facebook;
        }
        return postingType;
    }

    public DeqqItem(JSONObject message) throws JSONException {

        // Determine the type
        if (message.getString("type").compareToIgnoreCase("twitter") == 0) {
            mPostingType = PostingType.Twitter;
            JSONObject twitterObject = message.getJSONObject("twitter_user");
            mHeadline = twitterObject.getString("twitter_screenname");
            mThumbnailUrl = twitterObject
                    .getString("twitter_profile_image_url");
        } else {
            mPostingType = PostingType.Facebook;
            mHeadline = message.getJSONObject("user").getString("name");
            mThumbnailUrl = message.getJSONObject("community").getString(
                    "avatar");
        }

        mSummary = message.getString("body");
        String date = message.getString("created_at");
        SimpleDateFormat sdf = new SimpleDateFormat(
                "E, dd MMM yyyy kk:mm:ss Z", Locale.US);
        // Defaults to the current time so that a date which fails to parse is shown as "0 minutes
        // ago".
        mDate = new Date();
        try {
            mDate = sdf.parse(date);
        } catch (ParseException e) {
            DebugUtils.Log
                    .e("Zenneria",
                            "Error parsing date of video list item. Failed with '"
                                    + e.toString());
        }

        mPostingUrl = findUrl(mSummary);
    }

    public DeqqItem(String postingType, String author, String story,
            String thumbnailUrl, Date date) {
        mPostingType = parseType(postingType);
        mHeadline = author;
        mSummary = story;
        mThumbnailUrl = thumbnailUrl;
        mDate = date;

        mPostingUrl = findUrl(mSummary);
    }

    @Override
    public String getDateAsString(Context ctx) {
        String dateAsString;

        // Relative time since the post, e.g. "3 days ago".

        Date now = new Date();

        // mDate must be non-null here, which the second constructor does not check.
        long diffMs = now.getTime() - mDate.getTime();

        // Posts dated in the future are shown as zero minutes old
        if (diffMs < 0) {
            dateAsString = "0 minutes ago";
        } else {

            // Convert the difference to minutes
            long diffMinutes = diffMs / (1000 * 60);

            if (diffMinutes < 60) {
                dateAsString = Long.toString(diffMinutes) + " minutes ago";
            } else {
                long diffHours = diffMinutes / 60;
                if (diffHours < 24) {
                    dateAsString = Long.toString(diffHours) + " hours ago";
                } else {
                    long diffDays = diffHours / 24;
                    dateAsString = Long.toString(diffDays) + " days ago";
                }
            }
        }
        return dateAsString;

    }
}
