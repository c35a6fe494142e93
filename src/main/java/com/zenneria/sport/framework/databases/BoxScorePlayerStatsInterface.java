/*
 * Declares a player row in a box score stats table, giving identity fields and per-column values
 * as objects or strings.
 */
package com.zenneria.sport.framework.databases;

public interface BoxScorePlayerStatsInterface {

	final String COLUMN_DNE = "does not exist";

	String getNumber();
	String getName();
	String getPosition();
	Object getStatColumn(int columnNumber);
    String getStatColumnString(int columnNumber);

}
