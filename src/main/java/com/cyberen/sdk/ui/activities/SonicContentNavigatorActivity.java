/*
 * Lists Sonic content in a ListView and opens a tapped row through SonicUI.showContent. onCreate
 * throws unless a SonicUIClient is set, confirms the layout and list id by name through
 * SonicResources, inflates the layout and attaches a ContentListAdapter. It registers a receiver
 * that reloads the adapter on each signal-heard broadcast, and onDestroy unregisters it. The
 * client's decorate hook runs last, so it works on the fully built list. Every onResume starts
 * Sonic listening again.
 */
package com.cyberen.sdk.ui.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.ui.SonicUI;
import com.cyberen.sdk.ui.internal.SonicResources;
import com.cyberen.sdk.ui.internal.SonicUIInternal;
import com.cyberen.sdk.ui.internal.adapters.ContentListAdapter;

/**
 * This activity is aware of our list view, and listens for
 * activations as they are found via an internal receiver.
 */
public class SonicContentNavigatorActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final String TAG = "SonicContentNavigatorActivity";

    /**
     * Layout and view ids are looked up by these names at runtime rather than through generated R
     * fields.
     */
    private static final String LAYOUT_NAVIGATOR = "sonic_content_navigator_layout";
    private static final String ID_LIST = "sonic_content_list";

    private ListView             listView;
    private ContentListAdapter   mListAdapter;
    /**
     * While it is registered, every signal-heard broadcast triggers a full reload of the adapter's
     * list.
     */
    private BroadcastReceiver mActivationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG, "Reloading activations");
            if (mListAdapter != null) {
            	mListAdapter.reload();
            }
        }
    };

    private void showContent(long id) {
        SonicUI.get().showContent(id);
    }

    /**
     * find the list view in this navigator
     * @return the list view, or null
     */
    public ListView getContentListView() {
    	return listView;
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fails early, because the client is dereferenced at the end of onCreate to decorate the
        // activity.
        if (null == SonicUI.get().getClient()) {
            throw new RuntimeException("SonicUIClient can not be null when creating the navigator");
        }


        SonicResources resources = SonicUIInternal.getInternal().getResources();
        // Checked before the layout and the list id are used below.
        resources.confirmResourcesExist(LAYOUT_NAVIGATOR, ID_LIST);

        setContentView(resources.getResourceLayout(LAYOUT_NAVIGATOR));

        mListAdapter = new ContentListAdapter(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.cyberen.sdk.ACTION_SIGNAL_HEARD_INTENT");
        // The receiver stays registered from here until onDestroy, which must unregister it.
        registerReceiver(mActivationReceiver, filter);

        listView = (ListView)findViewById(resources.getResourceId(ID_LIST));
        listView.setAdapter(mListAdapter);
        listView.setOnItemClickListener(this);

        // Runs last, so the decoration sees the list with its adapter and click listener already
        // set, reachable through getContentListView.
        SonicUI.get().getClient().decorateContentNavigatorActivity(this);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mActivationReceiver);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "Activation click");
        // Expects each row view to carry a ContentViewHolder tag holding the content id. The
        // position and id arguments are not used.
        ContentListAdapter.ContentViewHolder holder = (ContentListAdapter.ContentViewHolder)view.getTag();
        showContent(holder.contentID);
    }

    @Override
    protected void onNewIntent(Intent newIntent) { 
        super.onNewIntent(newIntent);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        SonicUI.get().onActivityPause(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        SonicUI.get().onActivityResume(this);
     // Turn on listening.
        Sonic.get().startListening();
    }


}
