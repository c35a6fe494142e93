/*
 * Loads the configuration from the URL in R.string.configuration_url. It checks that keys the
 * server sends replace their resource values, while a key it does not send keeps its resource
 * value.
 */
package com.zenneria.bower.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.StandInServerRule;
import com.zenneria.ZenneriaApplication;
import com.zenneria.sport.framework.R;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void servedValuesReplaceTheResourcesAndOthersKeepThem()
	{
		ConfigManager config = ConfigManager.getInstance();
		String url = ZenneriaApplication.getInstance().getString(R.string.configuration_url);

		// `UpdateFromNetwork` reports true when the fetch and update succeed.
		assertTrue(config.UpdateFromNetwork(url));

		assertEquals("http://localhost:8765/pages/social.html?from=config", config.GetValue("social_url", R.string.social_url));
		assertEquals("2020-01-01 00:00:00", config.GetValue("data_reset_date", R.string.empty_string));
		// news_feed_url is expected to be absent from the served configuration, so the resource
		// string comes back.
		assertEquals(ZenneriaApplication.getInstance().getString(R.string.news_feed_url), config.GetValue("news_feed_url", R.string.news_feed_url));
	}
}
