package com.cyberen.sdk.ui.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MraidViewTest {

	@Test
	public void commandUrlsReachTheirCommands() {
		Application app = RuntimeEnvironment.getApplication();
		MraidView view = new MraidView(app, MraidView.ExpansionStyle.ENABLED, MraidView.NativeCloseButtonStyle.AD_CONTROLLED,
				MraidView.PlacementType.INTERSTITIAL, null);
		// A one-element array, so the lambda can store the state it receives.
		final MraidView.ViewState[] closed = { null };
		view.setOnCloseListener((v, state) -> closed[0] = state);
		WebViewClient client = shadowOf(view).getWebViewClient();

		// The url parameter is percent-encoded, and the started intent must carry it decoded.
		assertTrue(client.shouldOverrideUrlLoading(view, "mraid://open?url=http%3A%2F%2Flocalhost%3A8765%2Fsonic%2Fpages%2Fwelcome.html"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://localhost:8765/sonic/pages/welcome.html", opened.getDataString());

		// a tweet without text is ignored
		assertTrue(client.shouldOverrideUrlLoading(view, "mraid://tweet"));
		// getNextStartedActivity takes each intent, so null here means the tweet started nothing
		// after the open intent was taken.
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		assertTrue(client.shouldOverrideUrlLoading(view, "mraid://close"));
		assertEquals(MraidView.ViewState.HIDDEN, closed[0]);
	}
}
