/*
 * Carries out the ad's close request by calling close on the view.
 */
package com.cyberen.sdk.ui.ads;

import java.util.Map;

class MraidCommandClose extends MraidCommand {
    MraidCommandClose(Map<String, String> args, MraidView view) {
        super(args, view);
    }

    @Override
    void execute() {
        mView.close();
    }
}
