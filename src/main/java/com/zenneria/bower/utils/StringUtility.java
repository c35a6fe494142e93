/*
 * Strips HTML markup by parsing it with Html.fromHtml and keeping only the text.
 */
package com.zenneria.bower.utils;

import android.text.Html;
import android.text.Spanned;

public class StringUtility {

	@SuppressWarnings("deprecation")
	public static String removeHTML(String htmlString) {
		Spanned markUp = Html.fromHtml(htmlString);
	    return markUp.toString();
	}
}
