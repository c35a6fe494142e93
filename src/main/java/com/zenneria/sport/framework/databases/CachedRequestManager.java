/*
 * Holds process-wide, in-memory copies of fetched app data in static fields, so repeat screens can
 * skip a request. Each data kind has a setter that stores the value with the current time and an
 * optional lifespan. Its getter returns the value only while isStillValid judges that time to be
 * within the lifespan, and returns null otherwise; empty lists also read as null. Keyed kinds
 * (news articles, gallery photos, player cards, box scores) keep one entry per key in HashMaps. A
 * few getters (schedule lookup, stale schedules, stale box score, team leaders, preroll) skip the
 * expiry check, and the exclusive-video gates and banner reuse the exclusive videos' timestamp.
 */
package com.zenneria.sport.framework.databases;

import com.zenneria.sport.framework.videos.ExclusiveGateParameters;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Class to cache agressive offline views that don't change very often
 *
 */
public class CachedRequestManager {
	
	// Team roster offline data
	private static ArrayList<RosterInterface> teamRoster;
	/**
	 * Null until setTeamRoster runs; isStillValid treats a null timestamp as expired, so the
	 * getter returns null before the first set.
	 */
	private static Calendar teamRosterTimestamp;
	/**
	 * The 300 s default holds until a setter passes a nonzero lifespan, and that value then
	 * persists for later sets that pass 0.
	 */
	private static int teamRosterLifespanSeconds = 300;
	
	//Cheerleader roster offline data
	private static ArrayList<RosterInterface> cheerleaderRoster;
	private static Calendar cheerleaderRosterTimestamp;
	private static int cheerleaderRosterLifespanSeconds = 300;
	
	// News Articles offline data
	private static ArrayList<News> newsArray;
	private static Calendar newsTimestamp;
	private static int newsLifespanSeconds = 300;
	
	// Individual News Article offline data
	private static class NewsArticleEntry {
		NewsArticle newsArticle;
		Calendar newsArticleTimestamp;
		/**
		 * The lifespan is fixed per entry when the article is added, so articles cached with
		 * different lifespans expire independently.
		 */
		int newsArticlesLifespan;
		
		public NewsArticleEntry(NewsArticle theNewsArticle, Calendar theTimestamp, int theLifespan) {
			newsArticle = theNewsArticle;
			newsArticleTimestamp = theTimestamp;
			newsArticlesLifespan = theLifespan;
		}
	}
	
	//News Article offline data
	private static int newsArticleLifespanSeconds = 300;
	/**
	 * Keyed by article id; a second add with the same id replaces the entry and restarts its
	 * clock. Expired entries stay in the map and are only skipped by the getter.
	 */
	private static HashMap<String, NewsArticleEntry> newsArticles = new HashMap<String, NewsArticleEntry>();
	
	//Galleries offline data
	private static ArrayList<Gallery> galleriesArray;
	private static Calendar galleriesTimestamp;
	private static int galleriesLifespanSeconds = 300;
	
	// Gallery Photos offline data
	private static class GalleryPhotosEntry {
		ArrayList<GalleryPhoto> photos;
		Calendar timestamp;
		int lifespan;
		
		public GalleryPhotosEntry(ArrayList<GalleryPhoto> thePhotos, Calendar theTimestamp, int theLifespan) {
			photos = thePhotos;
			timestamp = theTimestamp;
			lifespan = theLifespan;
		}
	}
	
	// Gallery Photos offline data
	private static int galleryPhotoLifespanSeconds = 300;
	/**
	 * Keyed by the gallery id passed to addGalleryPhotos; re-adding the same id replaces the entry
	 * and resets its timestamp.
	 */
	private static HashMap<String, GalleryPhotosEntry> galleryPhotoArrays = new HashMap<String, GalleryPhotosEntry>();
	
	// Videos offline data
	private static ArrayList<Videos> videosArray;
	private static Calendar videosTimestamp;
	private static int videosLifespanSeconds = 300;
	
	// Live Videos offline data
	private static ArrayList<Videos> liveVideosArray;
	private static Calendar liveVideosTimestamp;
	private static int liveVideosLifespanSeconds = 300;
	
	// Exclusive Videos offline data
	private static ExclusiveGateParameters exclusiveVideosGates;
	private static ArrayList<ExclusiveVideos> exclusiveVideosArray;
	private static Calendar exclusiveVideosTimestamp;
	private static int exclusiveVideosLifespanSeconds = 300;
	/**
	 * Starts as an empty string, but getExclusiveVideosBannerURL returns it only while a non-empty
	 * exclusive videos list is cached and fresh.
	 */
	private static String exclusiveVideosBannerURL = "";
	
	// Trivia offline data
	private static ArrayList<Trivia> triviaArray;
	private static Calendar triviaTimestamp;
	private static int triviaLifespanSeconds = 300;
	
	// Player Statistics offline data
	private static ArrayList<ArrayList<PlayerStatisticsInterface>> statsArray;
	private static Calendar statsTimestamp;
	private static int statsLifespanSeconds = 300;
	
	// Standings offline data
	private static HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> standingsArrays;
	private static Calendar standingsTimestamp;
	private static int standingsLifespanSeconds = 300;
	
	// Schedule offline data
	private static ArrayList<ScheduleInterface> scheduleArray;
	private static Calendar scheduleTimestamp;
	private static int scheduleLifespanSeconds = 300;
	
	// Player Card offline data
	private static class PlayerCardEntry {
		PlayerCardInterface card;
		Calendar cardTimestamp;
		
		public PlayerCardEntry(PlayerCardInterface theCard, Calendar theTimestamp) {
			card = theCard;
			cardTimestamp = theTimestamp;
		}
	}
	
	/**
	 * Shared by every cached card: each addPlayerCard call with a nonzero lifespan changes the
	 * expiry of all cards already stored, not just the new one.
	 */
	private static int playerCardLifespanSeconds = 300;
	private static HashMap<String, PlayerCardEntry> playerCards = new HashMap<String, PlayerCardEntry>();
	
	// Box Score Card offline data
	private static class BoxScoreEntry {
		BoxScoreInterface boxScore;
		Calendar boxScoreTimestamp;
		int boxScoreLifespan;
		
		public BoxScoreEntry(BoxScoreInterface theBoxScore, Calendar theTimestamp, int theLifespan) {
			boxScore = theBoxScore;
			boxScoreTimestamp = theTimestamp;
			boxScoreLifespan = theLifespan;
		}
	}
	
	/**
	 * Keyed by game id; each entry keeps the lifespan exactly as it was passed, with no default
	 * substituted for 0.
	 */
	private static HashMap<String, BoxScoreEntry> boxScores = new HashMap<String, BoxScoreEntry>();
	
	// Team Leaders offline data
	private static ArrayList<TeamLeaders> teamLeaders;
	/**
	 * Identifies which game the teamLeaders list belongs to; team leaders carry no timestamp and
	 * are replaced only by the next setTeamLeaders.
	 */
	private static String gameId;
	
	// In Stadium content offline data
	private static InStadiumContent content;
	private static Calendar contentTimestamp;
	/**
	 * 15 * 60 = 900 s. setInStadiumContent always overwrites this value, even with 0.
	 */
	private static int contentLifespan = 15 * 60;
	private static ExclusiveGateParameters contentGates;

	// Places to watch offline data
	private static ArrayList<WatchGameLocation> placesToWatch;
	private static Calendar placesToWatchTimeStamp;
	private static int placesToWatchLifespanSeconds = 300;

	/******************
	 * Team Roster Cache Logic
	 *****************/
	public static void setTeamRoster(ArrayList<RosterInterface> roster, int lifespanSeconds) {
		teamRoster = roster;
		teamRosterTimestamp = Calendar.getInstance();
		
		// A lifespan of 0 keeps the previous lifespan. A negative value is stored and puts the
		// cutoff in the future, so the data reads as stale at once.
		if(lifespanSeconds != 0)
			teamRosterLifespanSeconds = lifespanSeconds;
	}
	
	public static ArrayList<RosterInterface> getTeamRoster() {
		// An empty list is treated the same as no data, so callers cannot tell an empty roster
		// from a cache miss.
		if(teamRoster == null || teamRoster.size() <= 0)
			return null;
			
		return (isStillValid(teamRosterTimestamp, teamRosterLifespanSeconds)) ? teamRoster : null; 
	}
	
	/******************
	 * Cheerleader Roster Cache Logic
	 *****************/
	public static void setCheerleaderRoster(ArrayList<RosterInterface> roster, int lifespanSeconds) {
		cheerleaderRoster = roster;
		cheerleaderRosterTimestamp = Calendar.getInstance();
		
		if(lifespanSeconds != 0)
			cheerleaderRosterLifespanSeconds = lifespanSeconds;
	}
	
	public static ArrayList<RosterInterface> getCheerleaderRoster() {
		if(cheerleaderRoster == null || cheerleaderRoster.size() <= 0)
			return null;
			
		return (isStillValid(cheerleaderRosterTimestamp, cheerleaderRosterLifespanSeconds)) ? cheerleaderRoster : null; 
	}
	
	/******************
	 * News Cache Logic
	 *****************/
	public static void setNews(ArrayList<News> news, int lifespanSeconds) {
		newsArray = news;
		newsTimestamp = Calendar.getInstance();
		
		if(lifespanSeconds != 0)
			newsLifespanSeconds = lifespanSeconds;
	}
	
	public static ArrayList<News> getNews() {
		if(newsArray == null || newsArray.size() <= 0)
			return null;
		
		return (isStillValid(newsTimestamp, newsLifespanSeconds)) ? newsArray : null;
	}
	
	/******************
	 * News Article Cache Logic
	 *****************/
	public static void addNewsArticle(NewsArticle newsArticle, int lifespanSeconds) {
		// A nonzero per-call lifespan wins; 0 falls back to the 300 s default without changing
		// that default.
		int lifespan = (lifespanSeconds != 0) ? lifespanSeconds : newsArticleLifespanSeconds;
		NewsArticleEntry entry = new NewsArticleEntry(newsArticle, Calendar.getInstance(), lifespan);
		
		// newsArticle must be non-null, because its id is read to form the key.
		newsArticles.put(newsArticle.id, entry);
	}
	
	public static NewsArticle getNewsArticle(String newsArticleId) {
		NewsArticleEntry entry = newsArticles.get(newsArticleId);		
		
		return (entry != null && isStillValid(entry.newsArticleTimestamp, entry.newsArticlesLifespan)) ? entry.newsArticle : null;
	}
	
	/******************
	 * Galleries Cache Logic
	 *****************/
	public static void setGalleries(ArrayList<Gallery> galleries, int lifespanSeconds) {
		galleriesArray = galleries;
		galleriesTimestamp = Calendar.getInstance();
		
		if(lifespanSeconds != 0)
			galleriesLifespanSeconds = lifespanSeconds;
	}
	
	/**
	 * Expiry is checked before filtering. With excludeFanGalleries, a new list holding only the
	 * non-fan galleries is returned, and it may be empty even when the cache is not. Without it,
	 * the cached list itself is returned, so changes the caller makes to it alter the cache.
	 */
	public static ArrayList<Gallery> getGalleries(boolean excludeFanGalleries) {
		if(galleriesArray == null || galleriesArray.size() <= 0)
			return null;
		if(!isStillValid(galleriesTimestamp, galleriesLifespanSeconds))
			return null;
		
		ArrayList<Gallery> galleriesFiltered;
		if (excludeFanGalleries) {
			galleriesFiltered = new ArrayList<Gallery>();
			for (Gallery gallery : galleriesArray) {
				if (!gallery.isFanGallery())
					galleriesFiltered.add(gallery);
			}
		} else
			galleriesFiltered = galleriesArray;
		
		return galleriesFiltered;
	}
	
	/******************
	 * Gallery Photos Cache Logic
	 *****************/
	public static void addGalleryPhotos(String galleryId, ArrayList<GalleryPhoto> photos, int lifespanSeconds) {
		int lifespan = (lifespanSeconds != 0) ? lifespanSeconds : galleryPhotoLifespanSeconds;
		GalleryPhotosEntry entry = new GalleryPhotosEntry(photos, Calendar.getInstance(), lifespan);

		galleryPhotoArrays.put(galleryId, entry);
	}
	
	public static ArrayList<GalleryPhoto> getGalleryPhotos(String galleryId) {
		GalleryPhotosEntry entry = galleryPhotoArrays.get(galleryId);
		
		return (entry != null && isStillValid(entry.timestamp, entry.lifespan)) ? entry.photos : null;
	}

	/******************
	 * Videos Cache Logic
	 *****************/
	public static void setVideos(ArrayList<Videos> videos, int lifespanSeconds) {
		videosArray = videos;
		videosTimestamp = Calendar.getInstance();
		
		if(lifespanSeconds != 0)
			videosLifespanSeconds = lifespanSeconds;
	}
	
	public static ArrayList<Videos> getVideos() {
		if(videosArray == null || videosArray.size() <= 0)
			return null;
		
		return (isStillValid(videosTimestamp, videosLifespanSeconds)) ? videosArray : null;
	}

	/******************
	 * Live Videos Cache Logic
	 *****************/
	public static void setLiveVideos(ArrayList<Videos> videos, int lifespanSeconds) {
		liveVideosArray = videos;
		liveVideosTimestamp = Calendar.getInstance();
		
		if(lifespanSeconds != 0)
			liveVideosLifespanSeconds = lifespanSeconds;
	}
	
	public static ArrayList<Videos> getLiveVideos() {
		if(liveVideosArray == null || liveVideosArray.size() <= 0)
			return null;
		
		return (isStillValid(liveVideosTimestamp, liveVideosLifespanSeconds)) ? liveVideosArray : null;
	}
	
	/******************
	 * Exclusive Video Gates Cache Logic
	 *****************/
	public static void setExclusiveVideoGateParameters(ExclusiveGateParameters gates, String bannerURL) {
		exclusiveVideosGates = gates;
		exclusiveVideosBannerURL = bannerURL;
	}
	
	/**
	 * Freshness comes from the exclusive videos' timestamp and lifespan, not from when the gates
	 * were set. The gates therefore read null until setExclusiveVideos stores a non-empty list,
	 * and again once that list expires.
	 */
	public static ExclusiveGateParameters getExclusiveVideoGateParameters() {
		if(exclusiveVideosArray == null || exclusiveVideosArray.size() <= 0)
			return null;
		
		return (isStillValid(exclusiveVideosTimestamp, exclusiveVideosLifespanSeconds)) ? exclusiveVideosGates : null; 
	}
	
	public static String getExclusiveVideosBannerURL() {
		if(exclusiveVideosArray == null || exclusiveVideosArray.size() <= 0)
			return null;
		
		return (isStillValid(exclusiveVideosTimestamp, exclusiveVideosLifespanSeconds)) ? exclusiveVideosBannerURL : null; 
	}
	
	/******************
	 * Exclusive Videos Cache Logic
	 *****************/
	public static void setExclusiveVideos(ArrayList<ExclusiveVideos> videos, int lifespanSeconds) {
		exclusiveVideosArray = videos;
		exclusiveVideosTimestamp = Calendar.getInstance();
		
		if(lifespanSeconds != 0)
			exclusiveVideosLifespanSeconds = lifespanSeconds;
	}
	
	public static ArrayList<ExclusiveVideos> getExclusiveVideos() {
		if(exclusiveVideosArray == null || exclusiveVideosArray.size() <= 0)
			return null;
		
		return (isStillValid(exclusiveVideosTimestamp, exclusiveVideosLifespanSeconds)) ? exclusiveVideosArray : null; 
	}
	
	/******************
	 * Trivia Cache Logic
	 *****************/
	public static void setTrivia(ArrayList<Trivia> trivia, int lifespanSeconds) {
		triviaArray = trivia;
		triviaTimestamp = Calendar.getInstance();
		
		if(lifespanSeconds != 0)
			triviaLifespanSeconds = lifespanSeconds;
	}
	
	public static ArrayList<Trivia> getTrivia() {
		if(triviaArray == null || triviaArray.size() <= 0)
			return null;
		
		return (isStillValid(triviaTimestamp, triviaLifespanSeconds)) ? triviaArray : null;
	}
	
	/******************
	 * Player Statistics Cache Logic
	 *****************/
	public static void setStats(ArrayList<ArrayList<PlayerStatisticsInterface>> stats, int lifespanSeconds) {
		statsArray = stats;
		statsTimestamp = Calendar.getInstance();
		
		if(lifespanSeconds != 0)
			statsLifespanSeconds = lifespanSeconds;
	}
	
	public static ArrayList<ArrayList<PlayerStatisticsInterface>> getStats() {
		// The first inner list must be non-empty as well; for example, [[]] reads as a miss.
		if(statsArray == null || statsArray.size() <= 0 || statsArray.get(0).size() <= 0)
			return null;
		
		return (isStillValid(statsTimestamp, statsLifespanSeconds)) ? statsArray : null;
	}
	
	/******************
	 * Standings Cache Logic
	 *****************/
	public static void setStandings(HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> stats, int lifespanSeconds) {
			standingsArrays = stats;
		standingsTimestamp = Calendar.getInstance();
		
		if(lifespanSeconds != 0)
				standingsLifespanSeconds = lifespanSeconds;
	}
	
	public static HashMap<Object, ArrayList<ArrayList<StandingsInterface>>> getStandings() {
		// get(0) looks up the boxed Integer key 0, so for a hit the map must hold that key with a
		// non-empty list.
		if(standingsArrays == null || standingsArrays.size() <= 0 || standingsArrays.get(0).size() <= 0)
			return null;
		
		return (isStillValid(standingsTimestamp, standingsLifespanSeconds)) ? standingsArrays : null;
	}
	
	/******************
	 * Schedule Cache Logic
	 *****************/
	public static void setSchedule(ArrayList<ScheduleInterface> schedules, int lifespanSeconds) {
		scheduleArray = schedules;
		scheduleTimestamp = Calendar.getInstance();
		
		if(lifespanSeconds != 0)
			scheduleLifespanSeconds = lifespanSeconds;
	}
	
	public static ArrayList<ScheduleInterface> getSchedules() {
		if(scheduleArray == null || scheduleArray.size() <= 0)
			return null;
		
		return (isStillValid(scheduleTimestamp, scheduleLifespanSeconds)) ? scheduleArray : null;
	}
	
	/**
	 * Scans the list in order and returns the first game whose id equals gameId, ignoring expiry
	 * and emptiness; a null gameId never matches.
	 */
	public static ScheduleInterface getSchedule(String gameId) {
		if(scheduleArray == null)
			return null;
		
		//finds a schedule regardless of the scheduleTimestamp
		//just return the first one that matches
		for(ScheduleInterface si: scheduleArray) {
			if(si.getGameId().equals(gameId))
				return si;
			
		}
		return null;//return null if its not found
	}
	
	/**
	 * Returns the list whatever its age or size, including null before any set; pair it with
	 * getScheduleTimestamp to judge age.
	 */
	public static ArrayList<ScheduleInterface> getStaleSchedules() {
		return scheduleArray;
	}
	
	/**
	 * Requires setSchedule to have run first; before that, scheduleTimestamp is null and getTime
	 * throws a NullPointerException.
	 */
	public static Date getScheduleTimestamp() {
		return scheduleTimestamp.getTime();
	}
	
	/******************
	 * Player Card Cache Logic
	 *****************/
	public static void addPlayerCard(PlayerCardInterface card, int lifespanSeconds) {
		// Re-adding a card with the same player id replaces the earlier one and restarts its
		// clock.
		PlayerCardEntry entry = new PlayerCardEntry(card, Calendar.getInstance());
		playerCards.put(card.getPlayerId(), entry);
		
		if(lifespanSeconds != 0)
			playerCardLifespanSeconds = lifespanSeconds;
	}
	
	public static PlayerCardInterface getPlayerCard(String playerId) {		
		PlayerCardEntry entry = playerCards.get(playerId);
		return (entry != null && isStillValid(entry.cardTimestamp, playerCardLifespanSeconds)) ? entry.card : null;
	}

	/******************
	 * Box Score Cache Logic
	 *****************/
	public static void addBoxScore(BoxScoreInterface boxScore, int lifespanSeconds) {
		// The lifespan is stored as given. With 0, the entry fails isStillValid as soon as any
		// time has passed, unless the box score is final.
		BoxScoreEntry entry = new BoxScoreEntry(boxScore, Calendar.getInstance(), lifespanSeconds);
		boxScores.put(boxScore.getGameId(), entry);
	}
	
	public static BoxScoreInterface getBoxScore(String gameId) {
		BoxScoreEntry entry = boxScores.get(gameId);
		
		if(entry == null)
			return null;
		
		// Final box scores bypass the expiry check and are served for as long as they stay in the
		// map.
		return (entry.boxScore.isFinal() || isStillValid(entry.boxScoreTimestamp, entry.boxScoreLifespan)) ? entry.boxScore : null;
	}
	
	/**
	 * Ignores both expiry and finality; together with getBoxScoreTimestamp, a caller can show old
	 * data along with its age.
	 */
	public static BoxScoreInterface getStaleBoxScore(String gameId) {
		BoxScoreEntry entry = boxScores.get(gameId);		
		
		return (entry != null) ? entry.boxScore : null;
	}
	public static Date getBoxScoreTimestamp(String gameId){
		BoxScoreEntry entry = boxScores.get(gameId);		
		
		return (entry != null) ? entry.boxScoreTimestamp.getTime() : null;
	}
	
	/******************
	 * Team Leaders Cache Logic
	 *****************/
	public static void setTeamLeaders(ArrayList<TeamLeaders> leaders, String newGameId) {
		gameId = newGameId;
		teamLeaders = leaders;
	}
	
	public static ArrayList<TeamLeaders> getTeamLeaders(String gameIdRequested) {
		if(teamLeaders == null || teamLeaders.size() <= 0)
			return null;
		
		// The match is case-insensitive. gameId must be non-null once leaders are set, because
		// equalsIgnoreCase is called on it.
		return (gameId.equalsIgnoreCase(gameIdRequested)) ? teamLeaders : null;
	}
	
	/*******************
	 * In Stadium Content Cache Logic
	 ******************/
	public static void setInStadiumContent(InStadiumContent newContent, int lifespan) {
		// newContent must be non-null, since its gate parameters are read on the last line.
		content = newContent;
		// Unlike the other setters, 0 is stored as is instead of keeping the previous lifespan.
		contentLifespan = lifespan;
		contentTimestamp = Calendar.getInstance();
		contentGates = content.getGateParameters();
	}
	
	public static InStadiumContent getInStadiumContent() {
		// There is no null or empty check on content; before any set, the null timestamp makes
		// isStillValid false.
		return (isStillValid(contentTimestamp, contentLifespan)) ? content : null;
	}
	
	/******************
	 * Utility Methods Cache Logic
	 *****************/
	
	// Return true if the timestamp has not passed the cache lifespan
	private static boolean isStillValid(Calendar timestamp, int lifespanSeconds) {
		// Builds the cutoff as now minus the lifespan. Example: with 300 s and a set at t=0, a
		// read at t=299 gives a cutoff of t=-1, which is valid; a read at t=301 gives a cutoff of
		// t=1, so the timestamp is before it and the data is stale.
		Calendar oldestAllowedTimestamp = Calendar.getInstance();
		oldestAllowedTimestamp.add(Calendar.SECOND, -lifespanSeconds);
		
		// The boundary is inclusive: a timestamp exactly at the cutoff is not before it, so it
		// still counts as valid.
		return (timestamp != null && !timestamp.before(oldestAllowedTimestamp)) ? true : false;
	}

	/******************
	 * Places to watch Cache Logic
	 *****************/
	public static void setPlacesToWatch(ArrayList<WatchGameLocation> placesToWatch, int lifespanSeconds) {
		CachedRequestManager.placesToWatch = placesToWatch;
		placesToWatchTimeStamp = Calendar.getInstance();

		// Only positive lifespans replace the stored value here, so 0 and negative values both
		// keep the previous one.
		if (lifespanSeconds > 0)
			placesToWatchLifespanSeconds = lifespanSeconds;
	}

	public static ArrayList<WatchGameLocation> getPlacesToWatch() {
		if (placesToWatch == null || placesToWatch.size() == 0)
			return null;

		return (isStillValid(placesToWatchTimeStamp, placesToWatchLifespanSeconds)) ? placesToWatch : null;
	}
	
	/******************
	 * Preroll Video offline data
	 *****************/
	private static PrerollVideo prerollVideo;

	/**
	 * The preroll video has no timestamp. It stays until replaced, and the getter returns whatever
	 * was last set, including null.
	 */
	public static void setPrerollVideo(PrerollVideo prerollVideo) {
		CachedRequestManager.prerollVideo = prerollVideo;
	}
	
	public static PrerollVideo getPrerollVideo() {
		return CachedRequestManager.prerollVideo;
	}
}
