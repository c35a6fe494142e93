/*
 * Caches news and social posts, parsed from JSON objects, in one local SQLite table whose rows are
 * keyed by each post's "id". Callers must call open() before adding, querying or using
 * transactions, because those methods use mDb, which only open() sets from the helper. addNewsItem
 * checks whether a row with that id exists and then updates or inserts, using ContentValues built
 * by prepareDeqqItemCV, which also drops posts whose reply status does not match the request.
 * Top-level posts are stored with an empty Parent and replies with their parent string, so
 * getDeqqList and getRepliesList split rows on that column. The nested helper creates the table
 * and, on upgrade, drops and recreates it.
 */
package com.zenneria.sport.framework.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDatabase {

	public static final String KEY_NEWS_ARTICLE_ID = "NewsArticleId";
	public static final String KEY_ID = "_id";
	public static final String KEY_HEADLINE = "Headline";
	public static final String KEY_SUMMARY = "Summary";
	public static final String KEY_THUMBNAIL_URL = "ThumbnailUrl";
	public static final String KEY_DATE = "Date";
	public static final String KEY_AUTHOR = "Author";
	public static final String KEY_URL = "Url";
	public static final String KEY_PARENT = "Parent";
	public static final String KEY_SOCIAL_URL = "SocialUrl";
	public static final String KEY_CONVERSATION_COUNT = "ConversationCount";
	public static final String KEY_SOCIAL_MEDIA_TYPE = "SocialMediaType";
	public static final String KEY_AVATAR_URL = "AvatarUrl";
	public static final String KEY_MARKER = "Marker";

	private static final String TABLE_NEWS = "News";
	private static final String TABLE_DETAIL = "NewsDetail";
	private static final String DATABASE_CREATE_NEWS_TABLE = "create table " + TABLE_NEWS
			+ " (_id INTEGER PRIMARY KEY, NewsArticleId INTEGER , Headline STRING , Summary STRING , ThumbnailUrl STRING , Date STRING , Url STRING , Parent STRING , SocialUrl STRING , ConversationCount INTEGER , SocialMediaType STRING , AvatarUrl STRING , Marker STRING)";

	private static final String DATABASE_NAME = "news.db";
	/**
	 * Raising this number runs onUpgrade, which discards every cached row.
	 */
	private static final int DATABASE_VERSION = 20;

	private SQLiteDatabase mDb = null;
	private DatabaseHelper mDbHelper = null;
	private final static Object mSynchronizationObject = new Object();

	public NewsDatabase(Context context) {
		synchronized (mSynchronizationObject) {
			if (mDbHelper == null) {
				mDbHelper = new DatabaseHelper(context);
			}
		}
	}

	/**
	 * Upserts by the JSON "id"; when prepareDeqqItemCV returns null, for example on a reply-status
	 * mismatch, nothing is written.
	 */
	public void addNewsItem(JSONObject deqq, boolean isReply, String marker, String sportname) {
		if (NewsItemExists(deqq)) {
			NewsItemUpdate(deqq, isReply, marker, sportname);
		} else {
			NewsItemInsert(deqq, isReply, marker, sportname);
		}
	}

	/**
	 * Nulling mDb lets a later open() fetch a fresh handle from the helper.
	 */
	public void close() {
		if (mDb != null) {
			mDb.close();
			mDb = null;
		}

		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	/**
	 * Must pair with a startTransaction on an open database; with commit false no success mark is
	 * set, so every write since the begin is rolled back.
	 */
	public void endTransaction(boolean commit) {
		if (commit) {
			mDb.setTransactionSuccessful();
		}

		mDb.endTransaction();
	}

	/**
	 * Aliasing NewsArticleId as _id puts the article id in an _id column, as Android's
	 * CursorAdapter expects; only top-level rows match, since they are stored with an empty
	 * Parent.
	 */
	public Cursor getDeqqList() {
		return mDb.rawQuery("SELECT " + KEY_NEWS_ARTICLE_ID + " as " + KEY_ID + ", * FROM " + TABLE_NEWS + " WHERE "
				+ KEY_PARENT + "=?", new String[] { "" });
	}

	/**
	 * Goes through the helper rather than mDb, so it works without open(); replies are kept.
	 */
	public void clearDeqqList() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(TABLE_NEWS, KEY_PARENT + "=?", new String[] { "" });
	}

	/**
	 * Replies store the full parent string, so parent_id must match it exactly.
	 */
	public Cursor getRepliesList(String parent_id) {
		return mDb.rawQuery("SELECT * FROM " + TABLE_NEWS + " WHERE " + KEY_PARENT + "=?", new String[] { parent_id });
	}

	/**
	 * A missing or non-numeric "id" makes getLong throw; the catch returns false, so addNewsItem
	 * takes the insert path.
	 */
	private boolean NewsItemExists(JSONObject deqq) {
		boolean deqqExists = false;
		Cursor cursor = null;

		try {
			final String Query = "SELECT * FROM " + TABLE_NEWS + " WHERE " + KEY_NEWS_ARTICLE_ID + "=?";
			cursor = mDb.rawQuery(Query, new String[] { String.valueOf(deqq.getLong("id")) });

			if (null != cursor) {
				if (cursor.getCount() > 0) {
					deqqExists = true;

					cursor.close();
					cursor = null;
				} else if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return deqqExists;
	}

	private void NewsItemInsert(JSONObject deqq, boolean isReply, String marker, String sportname) {
		ContentValues newsCv = prepareDeqqItemCV(deqq, isReply, marker);
        if (newsCv != null) {
            mDb.insert(TABLE_NEWS, null, newsCv);
        }
	}

	private void NewsItemUpdate(JSONObject deqq, boolean isReply, String marker, String sportname) {
        ContentValues newsCv = prepareDeqqItemCV(deqq, isReply, marker);
        if (newsCv != null) {
            // Matches on the id already put in the ContentValues, which is -1 when the JSON has
            // none.
            mDb.update(TABLE_NEWS, newsCv, KEY_NEWS_ARTICLE_ID + "=?",
                    new String[]{String.valueOf(newsCv.getAsLong(KEY_NEWS_ARTICLE_ID))});
        }
	}

	/**
	 * Repeated calls reuse the existing handle.
	 */
	public void open() {
		if (mDb == null) {
			mDb = mDbHelper.getWritableDatabase();
		}
	}

	/**
	 * Returns null on a reply-status mismatch or on any unexpected exception; otherwise most
	 * fields absent from the JSON are skipped or stored as empty strings.
	 */
	ContentValues prepareDeqqItemCV(JSONObject jo, boolean isReply, String marker) {
		ContentValues cv = new ContentValues();
		try {
			String parent = null;
			try {
				parent = jo.getString("parent");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			// skip items whose reply status does not match the requested one
			if (( isReply==false && parent!=null && parent.length()>4) || (isReply==true && (parent==null || parent.length()<=4)) ) {
                cv = null;
			} else {
                if (isReply==true) {
                    cv.put(KEY_PARENT, parent);
                } else {
                    cv.put(KEY_PARENT, "");
                }

                cv.put(KEY_MARKER, marker);

                try {
                    String body = jo.getString("body");
                    // take the first link in the body, up to the next space
                    String socialUrl;
                    if (body.indexOf("http") != -1) {
                        if (body.indexOf(" ", body.indexOf("http")) != -1) {
                            socialUrl = body.substring(body.indexOf("http"), body.indexOf(" ", body.indexOf("http")));
                        } else {
                            socialUrl = body.substring(body.indexOf("http"), body.length());
                        }
                    } else {
                        socialUrl = "";
                    }
                    cv.put(KEY_SUMMARY, body);
                    cv.put(KEY_SOCIAL_URL, socialUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // SocialUrl stays unset in this case.
                    cv.put(KEY_SUMMARY, "");
                }

                // optString defaults to "", so a post with no "origin" matches none of the
                // branches below and gets no Headline.
                cv.put(KEY_CONVERSATION_COUNT, jo.optInt("conversation_count", 0));
                cv.put(KEY_URL, jo.optString("url"));
                String SocialMediaType = jo.optString("origin");
                cv.put(KEY_SOCIAL_MEDIA_TYPE, SocialMediaType);

                // The first lookup failure in this block abandons the rest of it, keeping only the
                // columns already put.
                try {
                    String username = "";
                    String thumbnailUrl = null; // this is to be used for twitter
                    // stuff only
                    if (SocialMediaType.equalsIgnoreCase("twitter")) {
                        if (jo.has("twitter_user")) {
                            JSONObject tjo = jo.getJSONObject("twitter_user");
                            // use the screen name and profile image of the twitter user
                            username = tjo.getString("twitter_screenname");
                            thumbnailUrl = tjo.getString("twitter_profile_image_url");
                        } else {
                            // get the top level 'name' object which setting as username
                            username = jo.getJSONObject("user").getString("name");
                        }

                        // set both username and thumbnail
                        cv.put(KEY_HEADLINE, username);

                        try {
                            // thumbnailUrl is still null when there is no twitter_user, and the
                            // column is then stored as NULL.
                            cv.put(KEY_THUMBNAIL_URL, thumbnailUrl);
                        } catch (Exception e1) {
                            cv.put(KEY_THUMBNAIL_URL, "");
                        }
                    } else if (SocialMediaType.equalsIgnoreCase("facebook")) {
                        if (jo.has("facebook_user")) {
                            // get full_name as username
                            username = jo.getJSONObject("facebook_user").getString("full_name");
                        } else {
                            // get the top level 'name' object which setting as username
                            username = jo.getJSONObject("user").getString("name");
                        }

                        cv.put(KEY_HEADLINE, username);


                    } else if (SocialMediaType.equalsIgnoreCase("deqq")) {
                        JSONObject tjo = jo.getJSONObject("user");
                        cv.put(KEY_HEADLINE, tjo.optString("name"));
                        cv.put(KEY_THUMBNAIL_URL, tjo.optString("avatar"));
                    }
                } catch (JSONException e) {
                    System.out.println(e.getMessage());
                }

                try {
                    // Reads the avatar from "user" for every origin; it is empty when "user" or
                    // "avatar" is absent.
                    cv.put(KEY_AVATAR_URL, jo.getJSONObject("user").getString("avatar"));
                } catch (JSONException e) {
                    System.out.println(e.getMessage());
                    cv.put(KEY_AVATAR_URL, "");
                }

                try {
                    String date;
                    // Stored as the raw string; when it is absent the Date column is left unset.
                    date = jo.getString("created_at");

                    cv.put(KEY_DATE, date);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Falls back to -1 when the JSON has no id.
                cv.put(KEY_NEWS_ARTICLE_ID, jo.optLong("id", -1));
            }
		} catch (Exception e) {
			e.printStackTrace();
			try {
				cv = null;
			} catch (Exception e1) {

			}
		}

		return cv;
	}

	/**
	 * Does nothing until open() has been called.
	 */
	public void startTransaction() {
		if (mDb != null) {
			mDb.beginTransaction();
		}
	}

	public class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DATABASE_CREATE_NEWS_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
             // Drops both tables but onCreate recreates only News.
             db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
             db.execSQL("DROP TABLE IF EXISTS " + TABLE_DETAIL);
             onCreate(db);
		}
	}
}
