package com.zenneria.sport.framework.databases;

import java.util.Calendar;

/**
 * Type for BoxScore cache. Represents a box score entry cached internally.
 * 
 * Design pattern: Value object
 */
public class BoxScoreEntry {
  // The boxscore we are caching
  public BoxScoreInterface boxScore;
  
  // The time that we last cached this boxscore
  public Calendar boxScoreTimestamp;
  
  // The lifespan for this boxscore
  public int boxScoreLifespan;

  /**
   * BoxScoreEntry constructor.
   */
  BoxScoreEntry(BoxScoreInterface boxScore, Calendar boxScoreTimestamp, int boxScoreLifespan) {
    this.boxScore = boxScore;
    // The Calendar is stored by reference, so later changes the caller makes to it also change
    // this entry's timestamp.
    this.boxScoreTimestamp = boxScoreTimestamp;
    this.boxScoreLifespan = boxScoreLifespan;
  }  
}
