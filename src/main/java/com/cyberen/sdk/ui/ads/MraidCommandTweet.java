/*
 * Opens a share page with the MRAID call's "text" prefilled by starting a view intent; a call
 * without text does nothing.
 */
package com.cyberen.sdk.ui.ads;

import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;
import java.util.Map;

class MraidCommandTweet extends MraidCommand {
    MraidCommandTweet(Map<String, String> args, MraidView view) {
        super(args, view);
    }

    @Override
    void execute() {
        String text = getStringFromParamsForKey("text");
        if (text == null) {
            return;
        }
        String urlStr = "https://twitter.com/share?text=" + URLEncoder.encode(text);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(urlStr));
        // The new-task flag is needed because the view's context need not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mView.getContext().startActivity(intent);
    }
}
