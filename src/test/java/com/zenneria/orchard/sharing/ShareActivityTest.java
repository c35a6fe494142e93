/*
 * Tests ShareActivity through start, which has a plain activity run a Caller, then builds
 * ShareActivity from the intent that was started. Sharing text shows flipper page 0 with the text
 * and two provider rows, and tapping the second row loads its OAuth sign-in URL. Logout shows page
 * 2, and tapping a provider clears its cookie and finishes with LOGOUT_SUCCESS. A provider list
 * that cannot be read ends the activity at once with the parsing error code.
 */
package com.zenneria.orchard.sharing;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.zenneria.orchard.OrchardExample;
import com.zenneria.sport.framework.R;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest
{
	@Test
	public void sharingTextListsTheProvidersAndOpensFacebooksSignIn() throws Exception
	{
		ShareActivity share = start(caller -> OrchardExample.share(caller, "Great win tonight"));
		ViewGroup providers = (ViewGroup) share.findViewById(R.id.share_select_text_sharing_provider);

		// Page 0 of the flipper is the provider selection shown for text sharing.
		assertEquals(0, ((ViewFlipper) share.findViewById(R.id.share_view_flipper)).getDisplayedChild());
		assertEquals("Great win tonight", ((EditText) share.findViewById(R.id.share_text)).getText().toString());
		// The rows follow the order of the provider list, so a row's position decides its name.
		assertEquals("Twitter", name(providers, 0));
		assertEquals("Facebook", name(providers, 1));

		providers.getChildAt(1).performClick();
		WebView signIn = (WebView) share.findViewById(R.id.share_login_webview);
		// The load may not happen within the click, so the test polls for any loaded URL before
		// comparing it.
		waitUntil(() -> shadowOf(signIn).getLastLoadedUrl() != null);
		assertEquals("https://m.facebook.com/dialog/oauth?client_id=example-facebook-app-id"
				+ "&redirect_uri=http%3A%2F%2Fwww.facebook.com%2Fconnect%2Flogin_success.html&scope=publish_stream",
				shadowOf(signIn).getLastLoadedUrl());
	}

	@Test
	public void logoutClearsTheProvidersCookiesAndReportsIt() throws Exception
	{
		// R.xml.orchard_example_sharing is the provider list that the logout screen shows.
		ShareActivity share = start(caller -> ShareActivity.logout(caller, R.xml.orchard_example_sharing));
		// The cookie is set after the screen opens but before the tap, so only the logout can have
		// cleared it.
		CookieManager.getInstance().setCookie("twitter.com", "auth_token=secret");
		ViewGroup providers = (ViewGroup) share.findViewById(R.id.share_select_logout_sharing_provider);
		// Logout opens the flipper on its third page, index 2.
		assertEquals(2, ((ViewFlipper) share.findViewById(R.id.share_view_flipper)).getDisplayedChild());

		providers.getChildAt(0).performClick();
		waitUntil(share::isFinishing);
		assertEquals(SharingResult.LOGOUT_SUCCESS, shadowOf(share).getResultCode());
		// After logout the cookie's name remains but its value is empty.
		assertEquals("auth_token=", CookieManager.getInstance().getCookie("twitter.com"));
	}

	@Test
	public void aProviderListThatCannotBeReadEndsWithItsCode() throws Exception
	{
		// The provider list id passed here cannot be read, so ShareActivity finishes during setup
		// with the parsing error code.
		ShareActivity share = start(caller -> ShareActivity.shareText(caller, 1, 0, "text"));
		assertTrue(share.isFinishing());
		assertEquals(SharingResult.SHARING_PROVIDER_PARSING_ERROR, shadowOf(share).getResultCode());
	}

	/**
	 * Has a plain activity start the screen under test; each test passes it as a lambda.
	 */
	interface Caller
	{
		void call(Activity caller);
	}

	/**
	 * Each call makes a new caller activity, so the next started activity is always the one that
	 * call started.
	 */
	static ShareActivity start(Caller call)
	{
		Activity caller = Robolectric.setupActivity(Activity.class);
		call.call(caller);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		return Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	/**
	 * Reads the text of the provider row at the given position.
	 */
	static String name(ViewGroup providers, int row)
	{
		return ((TextView) providers.getChildAt(row).findViewById(R.id.share_provider_row_text)).getText().toString();
	}
}
