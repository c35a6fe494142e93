/*
 * Clicks the form's action button when Enter is released in the e-mail field, if that button is
 * enabled.
 */
package com.rentatix.rentatix;

import android.view.KeyEvent;
import android.view.View;

/** Enter in the e-mail field, the form's last, submits the form. */
final class EmailKeyListener implements View.OnKeyListener {

    final LoginActivity activity;
    EmailKeyListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && activity.actionButton.isEnabled()) {
            activity.actionButton.performClick();
        }
        // Enter's down and up events are both consumed, so the field never handles Enter itself;
        // only the up event clicks.
        return true;
    }
}
