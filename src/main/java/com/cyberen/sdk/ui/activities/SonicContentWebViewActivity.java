/*
 * Shows one content's URL in a WebView; the content is found from the content-id extra of the
 * launching intent. onCreate first checks that the needed resources exist and builds the view. It
 * then sets the title and loads either the unpacked index.html of an already cached .zip or the
 * URL itself. Finally it marks the content shown and lets the UI client decorate the activity.
 * Pause and resume are reported to SonicUI.
 */
package com.cyberen.sdk.ui.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.ui.SonicUI;
import com.cyberen.sdk.ui.internal.SonicResources;
import com.cyberen.sdk.ui.internal.SonicUIInternal;
import com.cyberen.sdk.ui.internal.cache.SonicCache;

import java.io.File;

/**
 * Shows URL content: a page, or the index.html of a cached .zip.
 */
public class SonicContentWebViewActivity extends Activity {

    private static final String LAYOUT_WEB_VIEW = "sonic_content_web_view_layout";
    private static final String ID_WEB_VIEW = "sonic_content_web_view";
    private static final String ID_HEADER = "sonic_content_web_view_header";
    private static final String ID_TITLE = "sonic_content_web_title";

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SonicResources resources = SonicUIInternal.getInternal().getResources();
        // All four named resources are checked before any of them is looked up by id.
        resources.confirmResourcesExist(LAYOUT_WEB_VIEW, ID_WEB_VIEW, ID_HEADER, ID_TITLE);
        setContentView(resources.getResourceLayout(LAYOUT_WEB_VIEW));

        mWebView = (WebView) findViewById(resources.getResourceId(ID_WEB_VIEW));
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());

        // A missing extra gives id 0, which is then passed to getContent like any other id.
        SonicContent content = Sonic.get().getContent(getIntent().getLongExtra("com.cyberen.sdk.EXTRA_CONTENT_ID", 0));
        String url = content != null ? content.getField(SonicContent.FIELD_URL) : null;
        // With no content, or no URL field, the activity closes at once; the return stops the rest
        // of onCreate from running after finish.
        if (url == null) {
            Toast.makeText(this, "No content for activation", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        ((TextView) findViewById(resources.getResourceId(ID_TITLE))).setText(content.getField(SonicContent.FIELD_TITLE));

        // A .zip that is not cached yet is loaded directly from its URL, like any other page.
        if (url.endsWith(".zip") && SonicCache.get().cacheFileExists(url)) {
            File zip = SonicCache.get().getCacheFile(url, null);
            // The first time an archive is used, getCacheArchivePath unpacks it here on the main
            // thread. The page is then loaded as a file URI to its index.html.
            mWebView.loadUrl(new File(SonicCache.get().getCacheArchivePath(zip.getAbsolutePath()), "index.html").toURI().toString());
        } else {
            mWebView.loadUrl(url);
        }
        // The content is marked shown as soon as loading starts, even if the page fails later.
        content.shown();

        SonicUI.get().getClient().decorateContentWebViewActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SonicUI.get().onActivityPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SonicUI.get().onActivityResume(this);
    }
}
