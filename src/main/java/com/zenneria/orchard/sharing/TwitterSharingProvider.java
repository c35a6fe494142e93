/*
 * Implements text sharing and logout for Twitter on top of the shared OAuth base, using Scribe's
 * SSL variant of the Twitter API; image sharing keeps the base NOT_SUPPORTED answer.
 */
package com.zenneria.orchard.sharing;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zenneria.orchard.R;

import org.scribe.builder.api.TwitterApi;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Verb;

public class TwitterSharingProvider extends SharingProvider {

    public TwitterSharingProvider(String twitterConsumerKey, String twitterConsumerSecret) {
        super(twitterConsumerKey, twitterConsumerSecret, TwitterApi.SSL.class);
    }

    @Override
    public String getName() {
        return "Twitter";
    }

    @Override
    public Drawable getIcon(Context context) {
        return context.getResources().getDrawable(R.drawable.twitter_icon);
    }

    public boolean canShareText() {
        return true;
    }

    /**
     * Signs a form-encoded POST with the stored access token and blocks on send, so it relies on
     * running inside ShareTask's background thread; the HTTP status is mapped through
     * httpStatusToErrorCode.
     */
    protected int doShareText(String text) {
        OAuthRequest request = new OAuthRequest(Verb.POST, "https://twitter.com/statuses/update.xml");
        request.addHeader("Content-Type", "application/x-www-form-urlencoded");
        request.addBodyParameter("status", text);
        mService.signRequest(mAccessToken, request);

        Response r = request.send();
        return httpStatusToErrorCode(r.getCode());
    }
    
    protected int doLogout(Context context) {
        return clearCookies(context, "twitter.com");
    }
}
