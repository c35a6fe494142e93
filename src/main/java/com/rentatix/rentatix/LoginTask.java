/*
 * Carries the entered account details as an AccountAction and relays its outcome to LoginActivity.
 * Success removes the wait dialog and finishes the activity with RESULT_OK; failure re-enables the
 * action button and shows an error dialog. Both paths clear activity.loginTask, so onDestroy no
 * longer cancels an action that has finished.
 */
package com.rentatix.rentatix;

import android.app.Activity;

import com.rentatix.rentatix.actions.AccountAction;
import com.rentatix.rentatix.actions.ActionError;
import com.rentatix.rentatix.actions.ActionResponse;

final class LoginTask extends AccountAction {
    final LoginActivity activity;
    LoginTask(LoginActivity activity, String username, String password, String email){
        super(username, password, email);
        this.activity = activity;
    }
    
    @Override
    public final void onSuccess(final ActionResponse response, Object _response)
    {
       activity.removeDialog(-1);
       activity.setResult(Activity.RESULT_OK);
       activity.finish();
       activity.loginTask=null;
    }
    
    @Override
    public final void onFailure(
        ActionResponse<AccountInfo> response,ActionError error)
    {
        activity.actionButton.setEnabled(true);
        // The message id doubles as the dialog id. LoginActivity shows unknown ids as
        // rentatix_LoginFailure.
        activity.showDialog(error.getMessageId());
        activity.removeDialog(-1);
        activity.loginTask=null;
    }
}
