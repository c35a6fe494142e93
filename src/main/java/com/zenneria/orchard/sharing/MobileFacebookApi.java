package com.zenneria.orchard.sharing;

import org.scribe.builder.api.FacebookApi;
import org.scribe.model.OAuthConfig;
import org.scribe.utils.OAuthEncoder;

/**
 * Facebook's OAuth 2 API with the authorization page of the mobile site, which fits the
 * ShareFragment's WebView.
 */
public class MobileFacebookApi extends FacebookApi
{
	private static final String AUTHORIZE_URL = "https://m.facebook.com/dialog/oauth?client_id=%s&redirect_uri=%s";

	@Override
	public String getAuthorizationUrl(OAuthConfig config)
	{
		String url = String.format(AUTHORIZE_URL, config.getApiKey(), OAuthEncoder.encode(config.getCallback()));
		if (config.hasScope())
		{
			url += "&scope=" + OAuthEncoder.encode(config.getScope());
		}
		return url;
	}
}
