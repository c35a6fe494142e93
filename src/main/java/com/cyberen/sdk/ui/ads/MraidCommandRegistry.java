/*
 * Maps MRAID command names to factories so a parsed command name and its arguments can be turned
 * into an MraidCommand bound to a view. A static block registers six built-in commands when the
 * class loads, addCommand can add or replace entries at runtime, and createCommand looks the name
 * up.
 */
package com.cyberen.sdk.ui.ads;

import java.util.HashMap;
import java.util.Map;

class MraidCommandRegistry {

    /**
     * The built-in factories build a new command on every call.
     */
    static interface MraidCommandFactory {
        MraidCommand create(Map<String, String> args, MraidView view);
    }

    /**
     * Lookups match keys exactly and case-sensitively, so "usecustomclose" must arrive all lower
     * case while "analyticsEvent" keeps its capital E.
     */
    private static Map<String, MraidCommandFactory> commandMap = new HashMap<String, MraidCommandFactory>();

    static {
        commandMap.put("close", new MraidCommandFactory() {
            @Override
            public MraidCommand create(Map<String, String> args, MraidView view) {
                return new MraidCommandClose(args, view);
            }
        });
        commandMap.put("expand", new MraidCommandFactory() {
            @Override
            public MraidCommand create(Map<String, String> args, MraidView view) {
                return new MraidCommandExpand(args, view);
            }
        });
        commandMap.put("usecustomclose", new MraidCommandFactory() {
            @Override
            public MraidCommand create(Map<String, String> args, MraidView view) {
                return new MraidCommandUseCustomClose(args, view);
            }
        });
        commandMap.put("open", new MraidCommandFactory() {
            @Override
            public MraidCommand create(Map<String, String> args, MraidView view) {
                return new MraidCommandOpen(args, view);
            }
        });
        commandMap.put("tweet", new MraidCommandFactory() {
            @Override
            public MraidCommand create(Map<String, String> args, MraidView view) {
                return new MraidCommandTweet(args, view);
            }
        });
        commandMap.put("analyticsEvent", new MraidCommandFactory() {
            @Override
            public MraidCommand create(Map<String, String> args, MraidView view) {
                return new MraidCommandAnalyticsEvent(args, view);
            }
        });
    }

    /**
     * Registering an existing name replaces the earlier factory, including a built-in one.
     */
    static void addCommand(String key, MraidCommandFactory factory) {
        commandMap.put(key, factory);
    }

    static MraidCommand createCommand(String key, Map<String, String> args, MraidView view) {
        MraidCommandFactory factory = commandMap.get(key);
        if (factory != null) {
            return factory.create(args, view);
        }
        // Unknown names yield null, so callers need a null check before calling execute.
        return null;
    }

}
