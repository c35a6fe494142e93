/*
 * Holds a NewsArticle together with a Calendar timestamp and an int lifespan; the package-private
 * constructor stores the three values as given.
 */
package com.zenneria.sport.framework.databases;

import java.util.Calendar;

public class NewsArticleEntry {
	public NewsArticle newsArticle;
	public Calendar newsArticleTimestamp;
	public int newsArticlesLifespan;

	//----------------------------------------------------------
	NewsArticleEntry(NewsArticle newsArticle, Calendar newsArticleTimestamp, int newsArticleLifespan) {
		this.newsArticle = newsArticle;
		this.newsArticleTimestamp = newsArticleTimestamp;
		this.newsArticlesLifespan = newsArticleLifespan;
	}
}
