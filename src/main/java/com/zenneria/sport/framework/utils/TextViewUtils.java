/*
 * Reports whether a string fits on one line of a TextView. It measures the string with a copy of
 * the view's paint against the width left inside its padding.
 */
package com.zenneria.sport.framework.utils;

import android.graphics.Paint;
import android.widget.TextView;

public class TextViewUtils {
	public static boolean fitsInsideView(TextView tv, String text) {
	    final Paint textViewPaint = new Paint();
	    textViewPaint.set(tv.getPaint());
	
	    int availableWidth = tv.getMeasuredWidth()
	        - tv.getPaddingLeft() - tv.getPaddingRight();
	
	    // Before layout the measured width is zero, so the answer is false.
	    if (availableWidth > 0) {
	        int charsDisplayed = textViewPaint.breakText(
	            text, true, availableWidth, null);
	        return charsDisplayed == text.length();
	    } else {
	        return false;
	    }
	}
}
