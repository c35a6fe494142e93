/*
 * Pairs a player card with a Calendar timestamp; the constructor is visible only within this
 * package.
 */
package com.zenneria.sport.framework.databases;

import java.util.Calendar;

public class PlayerCardEntry
{
	public PlayerCardInterface card;
	public Calendar cardTimestamp;

	PlayerCardEntry(PlayerCardInterface _card, Calendar _cardTimestamp)
	{
		card = _card;
		cardTimestamp = _cardTimestamp;
	}
}
