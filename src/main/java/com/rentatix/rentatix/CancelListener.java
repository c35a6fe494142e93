package com.rentatix.rentatix;

import android.content.DialogInterface;

/** The location warning was dismissed: the permit its dialog withheld. */
final class CancelListener implements DialogInterface.OnClickListener {

    final RentatixInitialisationActivity activity;
    CancelListener(RentatixInitialisationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startPermits.release();
    }
}
