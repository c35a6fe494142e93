package com.zenneria.sport.framework.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;

@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void eachWebTabLoadsItsPageAndOneBackPressGoesBackOnePage()
	{
		int[] tabs = { R.id.boards, R.id.social, R.id.webview1, R.id.webview2, R.id.webview3, R.id.webview4 };
		String[] pages = { "boards", "social", "webview1", "webview2", "webview3", "webview4" };
		Framework framework = TabTests.openTab(R.id.about);
		WebView web = null;
		for (int i = 0; i < tabs.length; i++)
		{
			framework.findViewById(tabs[i]).performClick();
			TabTests.idle();
			web = (WebView) framework.findViewById(R.id.webview);
			assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://localhost:8765/pages/" + pages[i] + ".html"));
		}

		shadowOf(web).setCanGoBack(true);
		View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}
}
