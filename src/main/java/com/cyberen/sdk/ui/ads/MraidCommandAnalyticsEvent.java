/*
 * Turns an MRAID analyticsEvent call into an SDK event built from the "text" parameter plus app,
 * device, location and activity data from the shared SonicInternal, then queues it via pushEvent.
 */
package com.cyberen.sdk.ui.ads;

import com.cyberen.sdk.core.internal.SonicInternal;
import com.cyberen.sdk.core.objects.SonicEvent;

import java.util.Map;

class MraidCommandAnalyticsEvent extends MraidCommand {

    MraidCommandAnalyticsEvent(Map<String, String> args, MraidView view) {
        super(args, view);
    }

    @Override
    void execute() {
        String text = getStringFromParamsForKey("text");

        SonicInternal internal = SonicInternal.getInternal();

        // Latitude and longitude become null when no location is known; a missing "text" is passed
        // through as null.
        SonicEvent event = SonicEvent.createMRAIDEvent(
                internal.getApplicationGuid(),
                internal.getDeviceId(internal.getContext()),
                text,
                (internal.getCurrentLocation() != null ? internal.getCurrentLocation().getLatitude() : null),
                (internal.getCurrentLocation() != null ? internal.getCurrentLocation().getLongitude() : null),
                (internal.getActivity() != null)
        );

        internal.pushEvent(event);
    }
}
