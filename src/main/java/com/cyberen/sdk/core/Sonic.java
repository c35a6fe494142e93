package com.cyberen.sdk.core;

import android.app.Activity;
import android.content.Context;

import com.cyberen.sdk.core.internal.SonicInternal;
import com.cyberen.sdk.core.objects.SonicContent;

import java.util.List;

/**
 * Interact with the Sonic SDK: listening for codes, activations and their content.
 */
public abstract class Sonic {

    /**
     * Get an instance of Sonic
     *
     * @return the shared Sonic instance
     */
    public static Sonic get() {
        return SonicInternal.getInternal();
    }

    public abstract void initialize(Context context, SonicClient client, String applicationGuid);

    /**
     * Initialize with the service class that does the listening.
     */
    public abstract void initialize(Context context, SonicClient client, String applicationGuid, Class<?> serviceClass);

    public abstract void startListening();

    public abstract void stopListening();

    public abstract void shutdown();

    public abstract void reset();

    public abstract void setClient(SonicClient client);

    /**
     * @return the activity in the foreground, null when the app is in the background
     */
    public abstract Activity getActivity();

    public abstract Context getContext();

    public abstract void onActivityPause(Activity activity);

    public abstract void onActivityResume(Activity activity);

    public abstract SonicContent getContent(long id);

    public abstract List<SonicContent> getAllContent();

    /**
     * @return the content that activations have delivered
     */
    public abstract List<SonicContent> getAllActiveContent();

    /**
     * Reports that the user engaged the content.
     */
    public abstract void engagedContent(SonicContent content);

    public abstract String getSdkVersion();
}
