package com.cyberen.sdk.ui;

import android.view.View;
import android.view.ViewGroup;

import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.ui.activities.SonicContentNavigatorActivity;
import com.cyberen.sdk.ui.activities.SonicContentWebViewActivity;

/**
 * Information about the environment the activations and signals will be displayed within.
 */
public interface SonicUIClient {

    /**
     * Decorate the content navigator activity. Edit the content list view to
     * add something like a new header, or footer.
     *
     * @param a The activity created
     */
    public void decorateContentNavigatorActivity(SonicContentNavigatorActivity a);

    /**
     * Hook for the web view activity, in the same way as the navigator hook above.
     */
    public void decorateContentWebViewActivity(SonicContentWebViewActivity a);

    public Boolean didHearCode(String id, long showTime);

    /**
     * The parameters mirror an adapter's getView, plus the content item that the row shows.
     */
    public View getContentNavigatorRowView(View convertView, ViewGroup parent,
                                                                    SonicContent activation);

    /**
     * @return integer value of the icon: acquired using R.drawable.someicon.
     */
    public int getNotificationIconResourceId();


}
