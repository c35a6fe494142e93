/*
 * Contract for one player's statistics row: identity getters plus a grid of cells addressed by
 * group, page and column, with COLUMN_DNE returned for cells that do not exist.
 */
package com.zenneria.sport.framework.databases;

import android.content.res.Resources;

public interface PlayerStatisticsInterface {

    String COLUMN_DNE = "does not exist";

    String getName();

    String getPosition();

    Integer getNumber();

    int getNumberOfGroups();

    Integer getDefaultHighlightColumn(int group, int page);

    String getGroupName(int group, Resources res);

    String getColumnHeader(int group, int page, int column, Resources res);

    Object getColumnStat(int group, int page, int column);

    String getColumnStatString(int group, int page, int column);

}
