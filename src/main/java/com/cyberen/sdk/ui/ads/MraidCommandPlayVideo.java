/*
 * Reads video placement parameters from an MRAID call and passes them to the view's display
 * controller to play the video; a call without "url" is only logged.
 */
package com.cyberen.sdk.ui.ads;

import com.cyberen.sdk.core.internal.util.Log;

import java.util.Map;

class MraidCommandPlayVideo extends MraidCommand {
    MraidCommandPlayVideo(Map<String, String> args, MraidView view) {
        super(args, view);
    }

    @Override
    void execute() {
        String url = getStringFromParamsForKey("url");
        if (url == null) {
            Log.d("MRAID", "Play video was called without a url property.");
            return;
        }
        // Each margin stays 0 unless its key is present, so absent margins never reach the integer
        // parser; width and height get no such check.
        int left = 0;
        if (getStringFromParamsForKey("margin-left") != null) {
            left = getIntFromParamsForKey("margin-left");
        }
        int top = 0;
        if (getStringFromParamsForKey("margin-top") != null) {
            top = getIntFromParamsForKey("margin-top");
        }
        int bottom = 0;
        if (getStringFromParamsForKey("margin-bottom") != null) {
            bottom = getIntFromParamsForKey("margin-bottom");
        }
        int right = 0;
        if (getStringFromParamsForKey("margin-right") != null) {
            right = getIntFromParamsForKey("margin-right");
        }
        int width = getIntFromParamsForKey("width");
        int height = getIntFromParamsForKey("height");
        boolean showControls = getBooleanFromParamsForKey("showControls");
        boolean centerHorizontal = getBooleanFromParamsForKey("centerHorizontal");
        boolean centerVertical = getBooleanFromParamsForKey("centerVertical");
        boolean fullscreen = getBooleanFromParamsForKey("fullscreen");

        // convert to fullscreen if specified
        if (fullscreen) {
            // Fullscreen replaces the parsed size with -1 for both width and height and clears all
            // four margins.
            width = -1;
            height = -1;
            left = right = top = bottom = 0;
        }
        // Arguments go in left, top, right, bottom order, which differs from the order the margins
        // were read.
        mView.getDisplayController().playVideo(url, left, top, right, bottom, width, height, centerHorizontal, centerVertical, showControls);
    }
}
