/*
 * Checks that tags are removed and &amp; becomes &.
 */
package com.zenneria.bower.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.bower.BowerExample;

@RunWith(RobolectricTestRunner.class)
public class StringUtilityTest
{
	@Test
	public void htmlBecomesItsPlainText()
	{
		assertEquals("Tom & Jerry win 2-1", BowerExample.plainText("<b>Tom</b> &amp; <i>Jerry</i> win 2-1"));
	}
}
