/*
 * Builds the location warning from the alert layout, with its second button shown. Each button
 * click goes to a DialogInterface listener, with this dialog and BUTTON_POSITIVE for settings or
 * BUTTON_NEGATIVE for cancel.
 */
package com.rentatix.rentatix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Warns that no location provider is on: a settings button and a cancel button, each handing the
 * dialog to its listener, which dismisses it.
 */
public class LocationWarningDialog extends Dialog {

    public LocationWarningDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rentatix_alertdialog);
        // Not cancelable, so Back cannot close it; one of the two button listeners must dismiss
        // it.
        setCancelable(false);
        // Makes the layout's second button visible so it can serve as cancel.
        findViewById(R.id.rentatix_alert_button2).setVisibility(View.VISIBLE);
    }

    public final void setSettingsListener(DialogInterface.OnClickListener listener) {
        setListener(R.id.rentatix_alert_button1, listener, BUTTON_POSITIVE);
    }

    public final void setCancelListener(DialogInterface.OnClickListener listener) {
        setListener(R.id.rentatix_alert_button2, listener, BUTTON_NEGATIVE);
    }

    public final void setSettingsButtonText(int text) {
        ((Button) findViewById(R.id.rentatix_alert_button1)).setText(text);
    }

    public final void setWarningText(String text) {
        ((TextView) findViewById(R.id.rentatix_alert_text)).setText(text);
    }

    /**
     * Setting a listener again replaces the button's earlier one; the listener gets this dialog,
     * which it has to dismiss itself.
     */
    private void setListener(int button, final DialogInterface.OnClickListener listener, final int which) {
        findViewById(button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClick(LocationWarningDialog.this, which);
            }
        });
    }
}
