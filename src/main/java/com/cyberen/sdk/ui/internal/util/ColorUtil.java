/*
 * Turns a hex color string given without its leading '#', such as "FF0000", into an Android color
 * int, and returns the supplied default when the string is null or cannot be parsed.
 */
package com.cyberen.sdk.ui.internal.util;

import android.graphics.Color;

import com.cyberen.sdk.core.internal.util.Log;

public class ColorUtil {
	private static final String TAG = ColorUtil.class.getSimpleName();
	
	public static int getColorFromCustomString(String color, int defaultColor) {
		Log.d(TAG, "getColorFromCustomString = "+color);
		
		try
		{
			if (color != null) {
				return Color.parseColor("#" + color);
			}
		}
		catch (Exception e)
		{
			Log.d(TAG, "invalid bgColor or bgColor is null");
		}
		return defaultColor;
	}
}
