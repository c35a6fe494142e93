/*
 * Robolectric test of the Sonic UI layer inside a started Framework activity. It initializes
 * SonicUI again with a client that leaves every choice to the SDK's defaults, and waits for the
 * content to load. It then checks three things: a heard code opens the web view activity at once,
 * the content navigator lists one row, and clicking that row opens the web view on the expected
 * page.
 */
package com.cyberen.sdk.ui;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.internal.SonicInternal;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.ui.activities.SonicContentNavigatorActivity;
import com.cyberen.sdk.ui.activities.SonicContentWebViewActivity;
import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SonicUITest {

	/**
	 * A class rule, so one server runs for the whole class.
	 */
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void heardContentIsListedByTheNavigatorAndItsRowOpensIt() throws Exception {
		Framework framework = TabTests.start();
		// UI mode as Framework starts and resumes it when sonic_sdk_version is "ui" (this build: "core")
		SonicUI.get().shutdown();
		// Clears the state that Framework left, so that initialize below takes this test's client.
		SonicUI.get().reset();
		// a client that leaves each heard code to the SDK's own repeat rule (Framework's answers no to every code)
		SonicUIClient client = new SonicUIClient() {
			public void decorateContentNavigatorActivity(SonicContentNavigatorActivity a) {
			}

			public void decorateContentWebViewActivity(SonicContentWebViewActivity a) {
			}

			public Boolean didHearCode(String id, long showTime) {
				return null;
			}

			public View getContentNavigatorRowView(View convertView, ViewGroup parent, SonicContent activation) {
				return null;
			}

			public int getNotificationIconResourceId() {
				return 0;
			}
		};
		SonicUI.get().initialize(framework, client, framework.getString(R.string.sonic_notify_guid), R.class);
		SonicUI.get().onActivityResume(framework);
		// Waits for all five contents, so the code heard below finds its content already loaded.
		waitUntil(() -> Sonic.get().getAllContent().size() == 5);

		// code 45: URL_CONTENT with AUTO_ENGAGE, opened at once over the resumed activity
		SonicInternal.getInternal().heardCode(0x2D, -1);
		// peek waits without taking the intent, and getNextStartedActivity then takes it for the
		// assertion.
		waitUntil(() -> shadowOf(framework).peekNextStartedActivity() != null);
		assertEquals(SonicContentWebViewActivity.class.getName(), shadowOf(framework).getNextStartedActivity().getComponent().getClassName());

		SonicUI.get().showContentNavigator();
		// The navigator's intent is the next one started, because the web view's intent was
		// already taken above.
		SonicContentNavigatorActivity navigator = Robolectric.buildActivity(SonicContentNavigatorActivity.class,
				shadowOf(framework).getNextStartedActivity()).setup().get();
		ListView list = navigator.getContentListView();
		// One row: only the heard content is listed, not all five that were loaded.
		assertEquals(1, list.getCount());
		shadowOf(list).performItemClick(0);
		Intent opened = shadowOf(navigator).getNextStartedActivity();
		assertEquals(SonicContentWebViewActivity.class.getName(), opened.getComponent().getClassName());
		WebView page = (WebView) Robolectric.buildActivity(SonicContentWebViewActivity.class, opened).setup().get()
				.findViewById(R.id.sonic_content_web_view);
		assertEquals("http://localhost:8765/sonic/pages/welcome.html", shadowOf(page).getLastLoadedUrl());
		// Shut down here so no later test finds this client still in place.
		SonicUI.get().shutdown();
	}
}
