package com.cyberen.sdk.ui.ads;

import java.util.Map;

/**
 * A command an ad asked for with a mraid:// url, with the url's parameters.
 */
abstract class MraidCommand {

    protected Map<String, String> mParams;
    protected MraidView mView;

    MraidCommand(Map<String, String> params, MraidView view) {
        mParams = params;
        mView = view;
    }

    abstract void execute();

    protected String getStringFromParamsForKey(String key) {
        return mParams.get(key);
    }

    /**
     * -1 when the key is missing or not a number.
     */
    protected int getIntFromParamsForKey(String key) {
        try {
            return Integer.parseInt(mParams.get(key));
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    protected boolean getBooleanFromParamsForKey(String key) {
        return "true".equalsIgnoreCase(mParams.get(key));
    }
}
