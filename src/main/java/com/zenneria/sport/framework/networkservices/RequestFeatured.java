/*
 * Gathers the featured content (schedule, roster, news, videos, galleries and trivia) on a
 * background thread. Each category is taken from CachedRequestManager when it returns a list;
 * otherwise its feed is downloaded, and if the download fails a stored copy is read with the
 * context. A static flag lets only one fetch run at a time: start sets it, and onPostExecute
 * clears it after it hands every list back to CachedRequestManager, broadcasts the
 * featured-updated action and starts a second task. That second task rewrites stored data only for
 * the categories parsed from a freshly downloaded feed, as marked by the bundle's UpdateDB flags.
 */
package com.zenneria.sport.framework.networkservices;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.networking.utils.NetworkTools;
import com.zenneria.sport.framework.FrameworkApplication;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.databases.CachedRequestManager;
import com.zenneria.sport.framework.databases.Gallery;
import com.zenneria.sport.framework.databases.News;
import com.zenneria.sport.framework.databases.RosterInterface;
import com.zenneria.sport.framework.databases.Schedule;
import com.zenneria.sport.framework.databases.ScheduleInterface;
import com.zenneria.sport.framework.databases.ScheduleNHL;
import com.zenneria.sport.framework.databases.TeamRoster;
import com.zenneria.sport.framework.databases.Trivia;
import com.zenneria.sport.framework.databases.Videos;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RequestFeatured {

    /**
     * Shared by every task; start sets it and only the end of onPostExecute clears it.
     */
    private static AtomicBoolean isRunning = new AtomicBoolean(false);

    /**
     * True from a successful start until the fetch's onPostExecute has finished. The database task
     * started there may still be writing.
     */
    public static boolean isRunning() {
        return isRunning.get();
    }

    /**
     * compareAndSet makes the check and the set one atomic step, so of two concurrent callers only
     * one creates a task and the other gets null. Callers must treat null as meaning a fetch is
     * already under way. AsyncTask.execute must be called on the UI thread.
     */
    public static GetFeaturedAsyncTask start(Context context) {
        GetFeaturedAsyncTask task = null;
        if (isRunning.compareAndSet(false, true)) {
            task = new GetFeaturedAsyncTask(context);
            task.execute();
        }
        return task;
    }

    /**
     * Carries the lists from doInBackground to onPostExecute and on to the database task. Lists
     * start empty, not null, so a feed that downloads but lacks its expected array leaves an empty
     * list instead of a null one.
     */
    private static class FeaturedBundle {
        /**
         * Each UpdateDB flag turns true only when its list was parsed from a downloaded feed.
         * Lists from CachedRequestManager or the stored copy leave it false, so nothing is
         * rewritten for them.
         */
        public boolean scheduleUpdateDB = false;
        public boolean rosterUpdateDB = false;
        public boolean newsUpdateDB = false;
        public boolean videosUpdateDB = false;
        public boolean galleriesUpdateDB = false;
        public boolean triviaUpdateDB = false;

        public ArrayList<ScheduleInterface> schedule = new ArrayList<ScheduleInterface>();
        public ArrayList<RosterInterface> roster = new ArrayList<RosterInterface>();
        public ArrayList<News> news = new ArrayList<News>();
        public ArrayList<Videos> videos = new ArrayList<Videos>();
        public ArrayList<Gallery> galleries = new ArrayList<Gallery>();
        public ArrayList<Trivia> trivia = new ArrayList<Trivia>();

        /**
         * Set from the feed's "refreshInterval". optInt gives 0 when the key is missing, and the
         * value stays 0 for categories not downloaded; that 0 is what onPostExecute passes on.
         */
        public int scheduleLifespan;
        public int rosterLifespan;
        public int newsLifespan;
        public int videosLifespan;
        public int galleriesLifespan;
        public int triviaLifespan;
    }

    public static class GetFeaturedAsyncTask extends AsyncTask<Void, Void, FeaturedBundle> {
        /**
         * Used for string and XML resources, stored-copy reads and writes, and the broadcast.
         */
        private Context context;

        public GetFeaturedAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected FeaturedBundle doInBackground(Void... params) {
            // A non-null list from CachedRequestManager is used as is and the matching request
            // method is skipped. Only a null triggers a download.
            FeaturedBundle results = new FeaturedBundle();

            // Get schedule information
            ArrayList<ScheduleInterface> schedule = CachedRequestManager.getSchedules();
            if (schedule != null) {
                results.schedule = schedule;
            } else {
                requestSchedule(results);
            }

            // Get team roster information
            ArrayList<RosterInterface> roster = CachedRequestManager.getTeamRoster();
            if (roster != null) {
                results.roster = roster;
            } else {
                requestRoster(results);
            }

            // Get news information
            ArrayList<News> news = CachedRequestManager.getNews();
            if (news != null) {
                results.news = news;
            } else {
                requestNews(results);
            }

            // Get video information
            ArrayList<Videos> videos = CachedRequestManager.getVideos();
            if (videos != null) {
                results.videos = videos;
            } else {
                requestVideos(results);
            }

            //get galleries information
            ArrayList<Gallery> galleries = CachedRequestManager.getGalleries(false);
            if (galleries != null) {
                results.galleries = galleries;
            } else {
                requestGalleries(results);
            }

            // Get trivia info
            ArrayList<Trivia> trivia = CachedRequestManager.getTrivia();
            if (trivia != null) {
                results.trivia = trivia;
            } else {
                requestTrivia(results);
            }

            return results;
        }

        @Override
        protected void onPostExecute(FeaturedBundle results) {
            // Runs on the UI thread. Every list goes back to CachedRequestManager, including lists
            // that came from it, which are passed with a lifespan of 0.
            CachedRequestManager.setSchedule(results.schedule, results.scheduleLifespan);
            CachedRequestManager.setTeamRoster(results.roster, results.rosterLifespan);
            CachedRequestManager.setNews(results.news, results.newsLifespan);
            CachedRequestManager.setVideos(results.videos, results.videosLifespan);
            CachedRequestManager.setGalleries(results.galleries, results.galleriesLifespan);
            CachedRequestManager.setTrivia(results.trivia, results.triviaLifespan);
            // Sent after all six set calls, so a receiver that reads CachedRequestManager sees the
            // new lists.
            Intent intent = new Intent(context.getString(R.string.ACTION_FEATURED_UPDATED));
            context.sendBroadcast(intent);
            // The same bundle goes to the database task so the deletes and inserts run off the UI
            // thread.
            new UpdateFeaturedInDatabaseTask(context).execute(results);
            // Cleared before the database task finishes, so a new start can begin while stored
            // data is still being rewritten.
            isRunning.set(false);
        }

        /**
         * Parses the "games" array with the NHL parser when FrameworkApplication.mSport equals
         * "NHL" ignoring case, and with the generic parser otherwise. The stored copy is read only
         * when the download throws or returns null. A feed without "games" leaves the list empty
         * and does not fall back.
         */
        private void requestSchedule(FeaturedBundle results) {
            String scheduleUrl = ConfigManager.getInstance().GetValue("schedule_feed", R.string.schedule_feed);
            JSONObject scheduleResult = null;
            try {
                scheduleResult = NetworkTools.grabHttpJsonObject(scheduleUrl);
            } catch (Exception e) {
                DebugUtils.Log.e("RequestSchedule", "JSON download failed for URL "
                        + scheduleUrl + ". Failed with '" + e.toString() + "'");
            }
            if (scheduleResult != null) {
                JSONArray jsonSchedule = scheduleResult.optJSONArray("games");
                if (jsonSchedule != null) {
                    if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
                        results.schedule = ScheduleNHL.parseSchedule(jsonSchedule);
                    } else {
                        results.schedule = Schedule.parseSchedule(jsonSchedule);
                    }
                    // For example, a feed with "refreshInterval": 300 gives a lifespan of 300; a
                    // feed without the key gives 0.
                    results.scheduleLifespan = scheduleResult.optInt("refreshInterval");
                    results.scheduleUpdateDB = true;
                }
            } else {
                // If the stored read throws, the error is printed and results.schedule keeps its
                // empty list.
                try {
                    if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
                        results.schedule = ScheduleNHL.getCachedSchedule(context);
                    } else {
                        results.schedule = Schedule.getCachedSchedule(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Reads the "players" array with the same download, parse and stored-copy fallback steps
         * as the schedule. The sort below runs whichever source filled the list.
         */
        private void requestRoster(FeaturedBundle results) {
            String rosterUrl = ConfigManager.getInstance().GetValue("team_roster_feed_url", R.string.team_roster_feed_url);
            JSONObject rosterResult = null;
            try {
                rosterResult = NetworkTools.grabHttpJsonObject(rosterUrl);
            } catch (Exception e) {
                DebugUtils.Log.e("RequestTeamRoster", "JSON download failed for URL "
                        + rosterUrl + ". Failed with '" + e.toString() + "'");
            }
            if (rosterResult != null) {
                JSONArray jsonRoster = rosterResult.optJSONArray("players");

                if (jsonRoster != null) {
                    results.roster = TeamRoster.parseTeamRoster(jsonRoster);
                    results.rosterLifespan = rosterResult.optInt("refreshInterval");
                    results.rosterUpdateDB = true;
                }
            } else {
                try {
                    results.roster = TeamRoster.getCachedTeamRoster(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sort the player roster alphabetically
            Collections.sort(results.roster, new Comparator<RosterInterface>() {
                // String.compareTo is case-sensitive and compares char values, so "Zed" sorts
                // before "adams" because uppercase letters come first.
                public int compare(RosterInterface object1, RosterInterface object2) {
                    return object1.getLastName().compareTo( object2.getLastName() );
                }
            });
        }

        /**
         * The second argument to parseNews is true when "feedType" is missing or empty, since
         * optString then returns the "" default.
         */
        private void requestNews(FeaturedBundle results) {
            String newsUrl = ConfigManager.getInstance().GetValue("news_feed_url", R.string.news_feed_url);
            JSONObject newsResult = null;
            try {
                newsResult = NetworkTools.grabHttpJsonObject(newsUrl);
            } catch (Exception e) {
                DebugUtils.Log.e("RequestNews", "JSON download failed for URL "
                        + newsUrl + ". Failed with '" + e.toString() + "'");
            }
            if (newsResult != null) {
                JSONArray jsonNews = newsResult.optJSONArray("list");
                if (jsonNews != null) {
                    results.news = News.parseNews(jsonNews, newsResult.optString("feedType","").length() == 0);
                    results.newsLifespan = newsResult.optInt("refreshInterval");
                    results.newsUpdateDB = true;
                }
            } else {
                try {
                    results.news = News.getCachedNews(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sort the news by date
            Collections.sort(results.news, new Comparator<News>() {
                // Orders newest first. For example, with object1 dated the 1st and object2 the
                // 2nd, date1.before(date2) gives 1, so object2 comes first. An entry whose date is
                // missing or unparseable counts as null and sorts ahead of every dated entry (null
                // vs dated gives -1). Two null dates, or two equal dates, give 0.
                public int compare(News object1, News object2) {
                    int result = 0;

                    Date date1 = null;
                    Date date2 = null;

                    // The format is rebuilt from R.string.date_time_format on every comparison,
                    // using the default locale.
                    String dateTimeFormat = context.getString(R.string.date_time_format);
                    SimpleDateFormat format = new SimpleDateFormat(dateTimeFormat);


                    // A parse failure is swallowed and leaves the date null, which the ordering
                    // above handles.
                    try {
                        date1 = format.parse(object1.date);
                    } catch (Exception e) {
                    }

                    try {
                        date2 = format.parse(object2.date);
                    } catch (Exception e) {
                    }

                    if (date1 != null || date2 != null) {
                        if (date1 == null) {
                            result = -1;
                        } else if (date2 == null || date1.before(date2)) {
                            result = 1;
                        } else if (!date1.equals(date2)) {
                            result = -1;
                        }
                    }

                    return result;
                }
            });
        }

        /**
         * For NHL the entries come from "videoList" and the legacy date flag is set when
         * "feedType" is empty. Other sports read "list" with the flag false. The stored-copy
         * fallback reads only rows where live is "false", the same rows updateVideos deletes.
         */
        private void requestVideos(FeaturedBundle results) {
            String videosUrl = ConfigManager.getInstance().GetValue("standard_video_feed_url", R.string.standard_video_feed_url);
            JSONObject videosResult = null;
            try {
                videosResult = NetworkTools.grabHttpJsonObject(videosUrl);
            } catch (Exception e) {
                DebugUtils.Log.e("RequestVideos", "JSON download failed for URL "
                        + videosUrl + ". Failed with '" + e.toString() + "'");
            }
            if (videosResult != null) {
                JSONArray jsonVideos;
                boolean useLegacyDateFormat = false;
                if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
                    jsonVideos = videosResult.optJSONArray("videoList");
                    // optString without a default still returns "" for a missing key, so a missing
                    // "feedType" also gives true.
                    useLegacyDateFormat = videosResult.optString("feedType").length() == 0;
                } else {
                    jsonVideos = videosResult.optJSONArray("list");
                }

                if (jsonVideos != null) {
                    results.videos = Videos.parseVideos(jsonVideos, useLegacyDateFormat, false);
                    results.videosLifespan = videosResult.optInt("refreshInterval");
                    results.videosUpdateDB = true;
                }
            } else {
                try {
                    results.videos = Videos.getCachedVideos(context, "live=?", new String[] {"false"});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Sort videos array
            Collections.sort(results.videos, new Comparator<Videos>() {
                // Same newest-first and nulls-first ordering as the news sort. Here the dates come
                // from Videos.getDate using the application resources rather than being parsed in
                // the comparator.
                public int compare(Videos object1, Videos object2) {
                    int result = 0;
                    Date date1 = object1.getDate(FrameworkApplication.getInstance().getResources());
                    Date date2 = object2.getDate(FrameworkApplication.getInstance().getResources());

                    if (date1 != null || date2 != null) {
                        if (date1 == null) {
                            result = -1;
                        } else if (date2 == null || date1.before(date2)) {
                            result = 1;
                        } else if (!date1.equals(date2)) {
                            result = -1;
                        }
                    }

                    return result;
                }
            });
        }

        /**
         * Builds the list in two parts. Fan galleries come first: one entry built from the
         * configured values when the URL setting is non-empty, otherwise the entries from the XML
         * resource. The main galleries feed, sorted newest first, is then appended. If the main
         * download fails, the whole list is replaced by the stored copy, including the fan entries
         * added just above.
         */
        private void requestGalleries(FeaturedBundle results) {
            String galleryUrl = ConfigManager.getInstance().GetValue("twitpic_gallery_feed_url", R.string.twitpic_gallery_feed_url);
            if (galleryUrl.length() > 0) {
                Gallery gallery = new Gallery();
                gallery.fanGalleryUrl = galleryUrl;
                gallery.name = ConfigManager.getInstance().GetValue("twitpic_gallery_name", R.string.twitpic_gallery_name);
                gallery.fanGalleryEmail = ConfigManager.getInstance().GetValue("twitpic_gallery_moderator_email", R.string.twitpic_gallery_moderator_email);
                results.galleries.add(gallery);
            } else {
                JSONArray fanGalleries = getFanGalleriesFromXML(context);
                results.galleries.addAll(Gallery.parseGalleries(fanGalleries, false));
            }

            // Reuses galleryUrl for the main feed's URL.
            galleryUrl = ConfigManager.getInstance().GetValue("galleries_feed_url", R.string.galleries_feed_url);
            JSONObject galleryResult = null;
            try {
                galleryResult = NetworkTools.grabHttpJsonObject(galleryUrl);
            } catch (Exception e) {
                DebugUtils.Log.e("RequestGalleries", "JSON download failed for URL "
                        + galleryUrl + ". Failed with '" + e.toString() + "'");
            }
            if (galleryResult != null) {
                JSONArray jsonGalleries = galleryResult.optJSONArray("list");
                if (jsonGalleries != null) {

                    ArrayList<Gallery> normalGalleries = Gallery.parseGalleries(jsonGalleries,
                            galleryResult.optString("feedType","").length() == 0);

                    //sort array
                    Collections.sort(normalGalleries, new Comparator<Gallery>() {
                        // Same newest-first ordering with unparseable dates first as in the news
                        // sort. It applies only to the feed galleries, not to the fan entries.
                        public int compare(Gallery object1, Gallery object2) {
                            int result = 0;


                            Date date1 = null;
                            Date date2 = null;

                            String dateTimeFormat = context.getString(R.string.date_time_format);
                            SimpleDateFormat format = new SimpleDateFormat(dateTimeFormat);

                            try {
                                date1 = format.parse(object1.date);
                            } catch (Exception e) {
                            }

                            try {
                                date2 = format.parse(object2.date);
                            } catch (Exception e) {
                            }

                            if (date1 != null || date2 != null) {
                                if (date1 == null) {
                                    result = -1;
                                } else if (date2 == null || date1.before(date2)) {
                                    result = 1;
                                } else if (!date1.equals(date2)) {
                                    result = -1;
                                }
                            }
                            return result;
                        }
                    });

                    // Appending after the fan entries keeps them at the front of the list.
                    results.galleries.addAll(normalGalleries);

                    results.galleriesLifespan = galleryResult.optInt("refreshInterval");
                    // The flag covers the whole combined list, so the database rewrite stores the
                    // fan entries too.
                    results.galleriesUpdateDB = true;
                }
            } else {
                try {
                    results.galleries = Gallery.getCachedGalleries(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Walks the pull-parser events of R.xml.fan_galleries. Each start tag named "gallery" (any
         * case) becomes a JSON object, and its "id" is set to the submit_email value. A parse, I/O
         * or JSON error ends the walk and returns the entries collected so far.
         */
        private static JSONArray getFanGalleriesFromXML(Context context) {
            JSONArray fanGalleries = new JSONArray();
            XmlResourceParser xrp = context.getResources().getXml(R.xml.fan_galleries);
            try {
                // getEventType reads the current event without moving the parser. Only next()
                // below advances it, so the loop depends on that call to reach END_DOCUMENT.
                while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (xrp.getEventType() == XmlPullParser.START_TAG) {
                        String name = xrp.getName();
                        if (name != null && name.toLowerCase().equals("gallery")) {
                            String galleryName = xrp.getAttributeValue(null, "name");
                            String galleryUrl = xrp.getAttributeValue(null, "url");
                            String submitEmail = xrp.getAttributeValue(null, "submit_email");
                            JSONObject fanGallery = new JSONObject();
                            fanGallery.put("name", galleryName);
                            fanGallery.put("fanGalleryUrl", galleryUrl);
                            fanGallery.put("fanGalleryEmail", submitEmail);
                            fanGallery.put("id", submitEmail);
                            fanGalleries.put(fanGallery);
                        }
                    }
                    xrp.next();
                }
            } catch (XmlPullParserException xppe) {
                xppe.printStackTrace();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                // Closes the resource parser on success and after any caught error.
                xrp.close();
            }
            return fanGalleries;
        }

        /**
         * Expects an object under "hockeyTrivia" holding a "trivia" array. If either is missing,
         * the list stays empty and no stored copy is read, because the fallback runs only when the
         * download fails.
         */
        private void requestTrivia(FeaturedBundle results) {
            String triviaUrl = ConfigManager.getInstance().GetValue("trivia_feed_url", R.string.trivia_feed_url);
            JSONObject triviaResult = null;
            try {
                triviaResult = NetworkTools.grabHttpJsonObject(triviaUrl);
            } catch (Exception e) {
                DebugUtils.Log.e("RequestTrivia", "JSON download failed for URL "
                        + triviaUrl + ". Failed with '" + e.toString() + "'");
            }
            if (triviaResult != null) {
                JSONObject jsonTriviaObject = triviaResult.optJSONObject("hockeyTrivia");
                if (jsonTriviaObject != null) {
                    JSONArray jsonTriviaArray = jsonTriviaObject.optJSONArray("trivia");
                    if (jsonTriviaArray != null) {
                        ArrayList<Trivia> triviaList = Trivia.parseTrivia(jsonTriviaArray);
                        // addAll onto the bundle's list, which is still empty here because this
                        // method runs only when the cache returned null.
                        results.trivia.addAll(triviaList);
                        results.triviaLifespan = triviaResult.optInt("refreshInterval");
                        results.triviaUpdateDB = true;
                    }
                }
            } else {
                try {
                    results.trivia = Trivia.getCachedTrivia(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For each category flagged in the bundle, deletes that category's stored data and then
     * inserts every entry in order. Each category has its own try block, so an exception in one
     * stops only that category's remaining inserts. Rows inserted before the failure stay, and
     * later categories still run.
     */
    private static class UpdateFeaturedInDatabaseTask extends AsyncTask<FeaturedBundle, Void, Void> {
        private Context context;

        public UpdateFeaturedInDatabaseTask(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(FeaturedBundle... params) {
            // Only the first bundle passed to execute is read.
            FeaturedBundle results = params[0];

            if (results.scheduleUpdateDB) {
                updateSchedule(results.schedule);
            }

            if (results.rosterUpdateDB) {
                updateRoster(results.roster);
            }

            if (results.newsUpdateDB) {
                updateNews(results.news);
            }

            if (results.videosUpdateDB) {
                updateVideos(results.videos);
            }

            if (results.galleriesUpdateDB) {
                updateGalleries(results.galleries);
            }

            if (results.triviaUpdateDB) {
                updateTrivia(results.trivia);
            }

            return null;
        }

        /**
         * Chooses the table and the cast with the same mSport test that requestSchedule used to
         * pick the parser. Entries parsed as ScheduleNHL are therefore inserted as ScheduleNHL, as
         * long as mSport does not change between the two tasks.
         */
        private void updateSchedule(ArrayList<ScheduleInterface> schedule) {
            try {
                if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
                    ScheduleNHL.deleteAllScheduleData(context);
                } else {
                    Schedule.deleteAllScheduleData(context);
                }
                // A null or empty schedule still clears the stored data above and then inserts
                // nothing.
                if (schedule != null && schedule.size() > 0) {
                    for (ScheduleInterface game : schedule) {
                        if (FrameworkApplication.mSport != null && FrameworkApplication.mSport.equalsIgnoreCase("NHL")) {
                            ((ScheduleNHL) game).insert(context);
                        } else {
                            ((Schedule) game).insert(context);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Each entry is cast to TeamRoster before insert. An exception from the cast or the insert
         * is caught below and skips the remaining entries.
         */
        private void updateRoster(ArrayList<RosterInterface> roster) {
            try {
                TeamRoster.deleteAllTeamRosterData(context);
                for (RosterInterface rosterEntry : roster) {
                    ((TeamRoster)rosterEntry).insert(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateNews(ArrayList<News> news) {
            try {
                News.deleteAllNewsData(context);
                for (News newsEntry : news) {
                    newsEntry.insert(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateVideos(ArrayList<Videos> videos) {
            try {
                // Deletes only rows whose live column is "false", so live rows survive. This is
                // the same filter the stored-copy read in requestVideos uses.
                Videos.deleteVideos(context, "live=?", new String[] {"false"});
                for (Videos video : videos) {
                    video.insert(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateGalleries(ArrayList<Gallery> galleries) {
            try {
                // Removes every stored gallery before inserting, including the fan entries, which
                // are inserted again from the combined list.
                Gallery.deleteAllGalleries(context);
                for (Gallery gallery : galleries) {
                    gallery.insert(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void updateTrivia(ArrayList<Trivia> trivia) {
            try {
                // Trivia rows are cleared and refilled from the parsed list, so stored trivia
                // always matches the last successful feed.
                Trivia.deleteAllTriviaData(context);
                for (Trivia triviaEntry : trivia) {
                    triviaEntry.insert(context);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
