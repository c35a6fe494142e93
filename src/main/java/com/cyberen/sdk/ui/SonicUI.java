/*
 * Abstract entry point to the Sonic UI layer. The static get() returns whatever
 * SonicUIInternal.getInternal() returns, so every caller shares that object. The activities here
 * report their pause and resume through it. They also use it to reach the client, to show content
 * and to cancel notifications.
 */
package com.cyberen.sdk.ui;

import android.app.Activity;

import com.cyberen.sdk.ui.internal.SonicUIInternal;

/**
 * Interact with the Sonic UI.
 */
public abstract class SonicUI {

    /**
     * Get an instance of the SonicUI
     *
     * @return the shared SonicUI instance
     */
    public static SonicUI get() {
        return SonicUIInternal.getInternal();
    }

    public abstract void cancelNotifications();
	
	public abstract SonicUIClient getClient();

    public abstract boolean inForeground();

	public abstract void initialize(Activity a, SonicUIClient client, String resourcePrefix, Class<?> contentActivationPage);

    public abstract void onActivityPause(Activity a);

    public abstract void onActivityResume(Activity a);
	
	public abstract void reset();

	public abstract void setDebugGeoFences(boolean newValue);
	
	public abstract void showContent(long id);

	public abstract void showContentNavigator();

	public abstract void shownNotification(long code);
	
	public abstract void shutdown();
}
