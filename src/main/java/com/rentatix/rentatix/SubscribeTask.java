package com.rentatix.rentatix;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.rentatix.rentatix.actions.AccountAction;
import com.rentatix.rentatix.actions.ActionError;
import com.rentatix.rentatix.actions.ActionResponse;

/**
 * Subscribes the logged-in account to a shared channel and then gives the splash the permit the
 * share link withheld. With nobody logged in it asks for registration (request 40, whose result
 * gives the permit) and subscribes once the registration succeeds.
 */
final class SubscribeTask extends AccountAction {

    final RentatixInitialisationActivity activity;
    final Uri link;
    private boolean permitGiven = false;

    SubscribeTask(RentatixInitialisationActivity activity, String channelId, Uri link){
        super("subscribe", new String[] {"channelid", channelId});
        this.activity = activity;
        this.link = link;
    }

    @Override
    public final void onLoginRequired() {
        Toast.makeText(activity, R.string.rentatix_sharedChannelPending, Toast.LENGTH_LONG).show();
        permitGiven = true;
        activity.startActivityForResult(new Intent(activity, LoginActivity.class), 40);
    }

    @Override
    public final void onSuccess(ActionResponse response, Object result) {
        RentatixInitialisationActivity.LOG.i("subscribed from " + link + ": " + result);
        Toast.makeText(activity, "already_subscribed".equals(result) ? R.string.rentatix_sharedChannelAlreadySubscribed
                : R.string.rentatix_sharedChannelSubscribed, Toast.LENGTH_LONG).show();
        givePermit();
    }

    @Override
    public final void onFailure(ActionResponse<AccountInfo> response, ActionError error) {
        Toast.makeText(activity, R.string.rentatix_sharedChannelFailure, Toast.LENGTH_LONG).show();
        givePermit();
    }

    private void givePermit() {
        if (!permitGiven) {
            permitGiven = true;
            activity.startPermits.release();
        }
    }
}
