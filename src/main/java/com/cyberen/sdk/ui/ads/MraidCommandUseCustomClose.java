/*
 * Passes the ad's shouldUseCustomClose parameter to the view; any value other than "true", in any
 * letter case, counts as false.
 */
package com.cyberen.sdk.ui.ads;

import java.util.Map;

class MraidCommandUseCustomClose extends MraidCommand {
    MraidCommandUseCustomClose(Map<String, String> args, MraidView view) {
        super(args, view);
    }

    @Override
    void execute() {
        mView.useCustomClose(getBooleanFromParamsForKey("shouldUseCustomClose"));
    }
}
