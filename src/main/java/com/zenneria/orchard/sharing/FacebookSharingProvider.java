package com.zenneria.orchard.sharing;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenneria.orchard.R;

import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;

/**
 * SharingProvider can be used to share data by user to
 * one of the social platforms. This provider logs in to Facebook
 * using OAuth authentication.
 * After log in, you can share images and/or text targeting the social platform.
 */
public class FacebookSharingProvider extends SharingProvider {

	/**
	 * parseAccessToken only reads a verifier from URLs that start with this value, so Facebook
	 * must redirect here after login.
	 */
	private static final String CALLBACK_URL = "http://www.facebook.com/connect/login_success.html";
	private static final String VERIFIER_PARAMETER_NAME = "code";
	
	/**
	 * Constructor.
	 * @param clientKey client key which is provided from identity provider
	 * @param clientSecret client secret which is provided from identity provider
	 */
	public FacebookSharingProvider(String clientKey, String clientSecret) {
		// "publish_stream" is the permission requested at login, needed to post to the user's
		// feed.
		super(clientKey, clientSecret, CALLBACK_URL, VERIFIER_PARAMETER_NAME, "publish_stream", MobileFacebookApi.class);		
	}

	@Override
	public boolean canShareImages() {
		return true;
	}

	@Override
	public boolean canShareText() {
		return true;
	}

	@Override
	protected int doLogout(Context context) {
		// Only the stored facebook.com cookies are removed here; the access token held by this
		// object is left unchanged.
		return SharingProvider.clearCookies(context, "facebook.com");
	}
	
	@Override
	protected int doShareImage(String url) {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://graph.facebook.com/me/feed");
		request.addHeader("Content-Type", "application/x-www-form-urlencoded");
		request.addBodyParameter("picture", url);
		
		// Sign after all body parameters are set, so the request that is sent is the signed one.
		mService.signRequest(mAccessToken, request);
		Response response = request.send();
		
		// The HTTP status of the feed post becomes the result code given to the share callback.
		return httpStatusToErrorCode(response.getCode());
	}

	@Override
	protected int doShareText(String text) {
		OAuthRequest request = new OAuthRequest(Verb.POST, "https://graph.facebook.com/me/feed");
		request.addHeader("Content-Type", "application/x-www-form-urlencoded");
		request.addBodyParameter("message", text);
		
		mService.signRequest(mAccessToken, request);
		Response response = request.send();
		
		return httpStatusToErrorCode(response.getCode());
	}

	@Override
	public Drawable getIcon(Context context) {
		return context.getResources().getDrawable(R.drawable.facebook_icon);
	}

	@Override
	public String getName() {
		return "Facebook";
	}
}
