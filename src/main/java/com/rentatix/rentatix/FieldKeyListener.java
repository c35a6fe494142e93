/*
 * Moves focus to the next view below when Enter is released in a registration field, consuming
 * Enter's down and up events.
 */
package com.rentatix.rentatix;

import android.view.KeyEvent;
import android.view.View;

/** Enter in a field of the registration form moves to the next field. */
final class FieldKeyListener implements View.OnKeyListener {

    final LoginActivity activity;
    FieldKeyListener(LoginActivity activity){
        this.activity = activity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            View next = view.focusSearch(View.FOCUS_DOWN);
            // The last field has no view below it, so Enter there does nothing.
            if (next != null) {
                next.requestFocus();
            }
        }
        return true;
    }
}
