/*
 * Parses date strings that carry the EDT zone label by swapping it for an explicit GMT-4:00 offset
 * before using the caller's SimpleDateFormat. Strings without EDT are not parsed and return null.
 */
package com.zenneria.sport.framework.utils;

import com.zenneria.bower.debug.DebugUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class EasternDaylightParser {
    private static final String TAG = EasternDaylightParser.class.getSimpleName();

    public static Date getDate(SimpleDateFormat simpleDateFormat, String date) {
        if (date.contains("EDT")) {
            String dateString = date.replace("EDT", "GMT-4:00");
            try {
                return simpleDateFormat.parse(dateString);
            } catch (Exception e) {
                DebugUtils.Log.i(TAG, "Failed to parse date from " + date + " with pattern: "
                        + simpleDateFormat.toPattern());
            }
        }

        return null;
    }
}
