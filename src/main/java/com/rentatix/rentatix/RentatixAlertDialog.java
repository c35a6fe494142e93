package com.rentatix.rentatix;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * A message with one button. With a listener, the button calls it (the listener dismisses) and
 * Back does nothing; without one, the button or Back dismisses.
 */
public class RentatixAlertDialog extends Dialog {

    public RentatixAlertDialog(Context context, int msg) {
        this(context, msg, null);
    }

    public RentatixAlertDialog(Context context, int msg, final DialogInterface.OnClickListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.rentatix_alertdialog);
        setCancelable(listener == null);
        ((TextView) findViewById(R.id.rentatix_alert_text)).setText(msg);
        findViewById(R.id.rentatix_alert_button1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    dismiss();
                } else {
                    listener.onClick(RentatixAlertDialog.this, BUTTON_POSITIVE);
                }
            }
        });
    }
}
