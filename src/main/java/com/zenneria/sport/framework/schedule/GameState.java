package com.zenneria.sport.framework.schedule;

/**
 * Game states are numeric strings, running from scheduled to official. The calendar shows the time
 * for FUTURE and PREGAME, a live label for LIVE and LIVE_CRITICAL, and the status text for the
 * rest.
 */
public class GameState
{
	// Game states
	public final static String FUTURE = "1";
	public final static String PREGAME = "2";
	// This state is used if the game has started and is currently in-progress.
	public final static String LIVE= "3";
	// This state is used if the game has entered a heightened state consistent with being close to completion
	public final static String LIVE_CRITICAL= "4"; 
	// This state is used if the game has completed (or been postponed).
	public final static String SOFT_FINAL= "5";
	// This state is used if the server has validated the content and you may
	// update final-state records.
	public final static String HARD_FINAL= "6";
	// Used once all game results are official.
	public final static String OFFICIAL_GAME_END= "7";
}
