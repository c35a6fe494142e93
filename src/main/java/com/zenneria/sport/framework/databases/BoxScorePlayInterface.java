/*
 * Declares the text a box score play supplies: three banner texts and two lines that take
 * Resources.
 */
package com.zenneria.sport.framework.databases;

import android.content.res.Resources;

public interface BoxScorePlayInterface {

    public String getBannerCenterText(Resources res);
    public String getBannerRightText();
    public String getBannerLeftText();
    public String getTextLine1(Resources res);
    public String getTextLine2(Resources res);
}
