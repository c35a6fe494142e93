package com.cyberen.sdk.ui.ads;

import java.util.Map;

/**
 * Registers the Sonic commands that the MRAID registry does not know by itself.
 */
public class SonicMraidCommandRegistry {

    public static void setupCustomCommands() {
        MraidCommandRegistry.addCommand("playVideo", new MraidCommandRegistry.MraidCommandFactory() {
            @Override
            public MraidCommand create(Map<String, String> args, MraidView view) {
                return new MraidCommandPlayVideo(args, view);
            }
        });
    }
}
