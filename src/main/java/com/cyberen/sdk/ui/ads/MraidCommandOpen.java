/*
 * Opens the ad's url parameter with an ACTION_VIEW intent, so that another app outside the ad
 * handles it.
 */
package com.cyberen.sdk.ui.ads;

import android.content.Intent;
import android.net.Uri;

import java.util.Map;

class MraidCommandOpen extends MraidCommand {
    MraidCommandOpen(Map<String, String> args, MraidView view) {
        super(args, view);
    }

    @Override
    void execute() {
        String url = getStringFromParamsForKey("url");
        // A request with no url parameter does nothing.
        if (url == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // Android requires NEW_TASK to start an activity from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mView.getContext().startActivity(intent);
    }
}
