/*
 * Abstract list adapter whose rows come from a box score handed in through setBoxScoreData, which
 * implementations use to rebuild their rows.
 */
package com.zenneria.sport.framework.boxscore;

import android.widget.BaseAdapter;

import com.zenneria.sport.framework.databases.BoxScoreInterface;

public abstract class BoxScoreCardDetailsAdapter extends BaseAdapter {

    //----------------------------------------------------------------------
    //
    //   Public Methods
    //
    //----------------------------------------------------------------------

    public abstract void setBoxScoreData(BoxScoreInterface boxScore);
}
