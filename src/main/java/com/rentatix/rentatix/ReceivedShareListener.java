package com.rentatix.rentatix;

import android.content.DialogInterface;

/** The share link failure was read: the permit its dialog withheld. */
final class ReceivedShareListener implements DialogInterface.OnClickListener {

    final RentatixInitialisationActivity activity;
    ReceivedShareListener(RentatixInitialisationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startPermits.release();
    }
}
