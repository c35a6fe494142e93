package com.zenneria.bower.networking;

import static org.junit.Assert.assertEquals;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.StandInServerRule;
import com.zenneria.bower.BowerExample;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NetworkManagerTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void getAndPostAnswerTheirCallers() throws Exception
	{
		BowerExample.get("http://localhost:8765/libraries/feed", sCallback);
		assertEquals("succeeded PAGE 200", next().substring(0, 18));
		BowerExample.post("http://localhost:8765/libraries/echo", "Great game", sCallback);
		assertEquals("succeeded COMMENT 201 Great game", next());
	}

	@Test
	public void anUnchangedPageComesFromTheCacheAndAMissingOneFails() throws Exception
	{
		BowerExample.get("http://localhost:8765/libraries/modified", sCallback);
		assertEquals("succeeded PAGE 200 fresh", next());
		BowerExample.get("http://localhost:8765/libraries/modified", sCallback);
		assertEquals("succeeded PAGE 304 fresh", next());
		BowerExample.get("http://localhost:8765/libraries/missing", sCallback);
		assertEquals("failed PAGE 404", next().substring(0, 15));
	}

	static final LinkedBlockingQueue<String> sAnswers = new LinkedBlockingQueue<String>();

	static final INetworkCallback sCallback = new INetworkCallback()
	{
		public void succeeded(IEVENT event, int statusCode, byte[] feedData)
		{
			sAnswers.add("succeeded " + event + " " + statusCode + " " + new String(feedData, StandardCharsets.UTF_8));
		}

		public void failedWithCachedData(IEVENT event, int statusCode, byte[] cachedData)
		{
			sAnswers.add("failedWithCachedData " + event + " " + statusCode);
		}

		public void failed(IEVENT event, int statusCode, byte[] failedData)
		{
			sAnswers.add("failed " + event + " " + statusCode);
		}
	};

	static String next() throws InterruptedException
	{
		String answer = sAnswers.poll(10, TimeUnit.SECONDS);
		return answer == null ? "no answer" : answer;
	}
}
