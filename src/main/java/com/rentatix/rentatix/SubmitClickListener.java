package com.rentatix.rentatix;

import android.view.View;

/**
 * The registration form's button: a valid form is sent (button off and the wait dialog up until
 * LoginTask answers); otherwise the failed field's message shows.
 */
final class SubmitClickListener implements View.OnClickListener {

    final LoginActivity activity;
    SubmitClickListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.validateInput()) {
            activity.actionButton.setEnabled(false);
            activity.showDialog(-1);
            activity.submitLogin();
            return;
        }
        switch (activity.validationCode) {
            case EX_INVALID_PASSWORD:
                activity.showDialog(R.string.rentatix_InvalidPassword);
                break;
            case EX_INVALID_CONFIRMATION:
                activity.showDialog(R.string.rentatix_noMatchPassword);
                break;
            case EX_INVALID_EMAIL:
                activity.showDialog(R.string.rentatix_InvalidEmailAddress);
                break;
            default:
                activity.showDialog(R.string.rentatix_InvalidUsername);
        }
    }
}
