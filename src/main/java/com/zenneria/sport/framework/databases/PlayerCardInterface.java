/*
 * Defines what a player-card view reads from a card of any sport. It has identity strings, a
 * grouped stats table addressed by group, row and column, and a fixed-width pulse row of headers,
 * stats and a source label. It also has bio label/value lines. Methods that take Resources resolve
 * localized text through it.
 */
package com.zenneria.sport.framework.databases;

import android.content.res.Resources;

public interface PlayerCardInterface
{
	public String getPlayerId();
	public String getName();
	public String getPosition();
	public String getPositionAbbrev();
	public String getNumber();
	public String getThumbnailUrl();
	
	/**
	 * Group indexes run from zero to the group count minus one, and row and column indexes are
	 * counted within one group.
	 */
	public int getPlayerCardGroupCount();
	public String getPlayerCardGroupTitle(int groupIndex, Resources res);
	
	public int getPlayerCardGroupRowCountTotal();
	public int getPlayerCardGroupRowCount(int groupIndex);
	public String getPlayerCardGroupRowTeamName(int groupIndex, int rowIndex);
	public int getPlayerCardGroupColumnCount(int groupIndex, Resources res);
	public String getPlayerCardGroupColumnHeader(int groupIndex, int columnIndex, Resources res);
	public String getPlayerCardGroupRowColumnStat(int groupIndex, int rowIndex, int columnIndex, Resources res);
	
	/**
	 * Pulse indexes run from zero to getPlayerPulseColumnCount minus one, and a header and stat at
	 * the same index belong together.
	 */
	public String getPlayerPulseColumnHeader(int index, Resources res);
	public String getPlayerPulseColumnStat(int index, Resources res);
	public String getPlayerPulseStatSource();
	public int getPlayerPulseColumnCount();
	
	/**
	 * Bio indexes run from zero to getBioLineCount minus one, and each label pairs with the value
	 * at the same index.
	 */
	public int getBioLineCount();
	public String getBioLabel(int index, Resources res);
	public String getBioValue(int index, Resources res);
	public String getBioText();
}
