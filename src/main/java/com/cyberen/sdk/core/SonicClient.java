package com.cyberen.sdk.core;

import com.cyberen.sdk.core.objects.SonicActivation;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.core.objects.SonicLocation;

import java.util.List;

/**
 * Receives what the SDK hears and gets, on the main thread.
 */
public interface SonicClient {

    /**
     * A code was heard; return true to ask the server for its activations.
     */
    public boolean didHearCode(Sonic sonic, String code, long timeIndex);

    public void deletedContentWithIdentifier(Integer id);

    /**
     * The contents of a config, to be cached for offline use.
     */
    public void cacheOfflineContent(Sonic sonic, List<SonicContent> contents);

    public void didReceiveActivations(Sonic sonic, List<SonicActivation> activations);

    public void didStatusChange(SonicSdkStatus status);

    public void geoFencesUpdated(List<SonicLocation> locations);

    public void geoFenceEntered(SonicLocation location);

    public void geoFenceExited(SonicLocation location);
}
