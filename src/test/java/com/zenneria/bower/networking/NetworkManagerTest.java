/*
 * Sends GETs and a POST through BowerExample. Each result is read from the shared Answers queue as
 * "outcome EVENT status body".
 */
package com.zenneria.bower.networking;

import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.StandInServerRule;
import com.zenneria.bower.BowerExample;


@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void getAndPostAnswerTheirCallers() throws Exception
	{
		BowerExample.get("http://localhost:8765/libraries/feed", sCallback);
		// Only the first 18 characters, "succeeded PAGE 200", are checked, so the feed's body does
		// not matter.
		assertEquals("succeeded PAGE 200", sCallback.next().substring(0, 18));
		BowerExample.post("http://localhost:8765/libraries/echo", "Great game", sCallback);
		assertEquals("succeeded COMMENT 201 Great game", sCallback.next());
	}

	@Test
	public void anUnchangedPageComesFromTheCacheAndAMissingOneFails() throws Exception
	{
		BowerExample.get("http://localhost:8765/libraries/modified", sCallback);
		assertEquals("succeeded PAGE 200 fresh", sCallback.next());
		BowerExample.get("http://localhost:8765/libraries/modified", sCallback);
		// The same URL again answers 304, and the body "fresh" comes from the cache.
		assertEquals("succeeded PAGE 304 fresh", sCallback.next());
		BowerExample.get("http://localhost:8765/libraries/missing", sCallback);
		assertEquals("failed PAGE 404", sCallback.next().substring(0, 15));
	}

	/**
	 * Both tests share this queue. Each `next()` takes the oldest answer, or "no answer" after 10
	 * s.
	 */
	static final BowerExample.Answers sCallback = new BowerExample.Answers();
}
