/*
 * Carries out the ad's expand request; the view ignores it when expansion is disabled.
 */
package com.cyberen.sdk.ui.ads;

import java.util.Map;

class MraidCommandExpand extends MraidCommand {
    MraidCommandExpand(Map<String, String> args, MraidView view) {
        super(args, view);
    }

    @Override
    void execute() {
        mView.expand();
    }
}
