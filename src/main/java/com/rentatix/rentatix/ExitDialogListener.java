package com.rentatix.rentatix;

import android.content.DialogInterface;

/** The fatal error dialog's button: the SDK cannot run, close the splash. */
final class ExitDialogListener implements DialogInterface.OnClickListener {

    final RentatixInitialisationActivity activity;
    ExitDialogListener(RentatixInitialisationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
