package com.rentatix.rentatix;

import android.content.DialogInterface;

/** The low space warning was read: the permit its dialog withheld. */
final class LowSpaceListener implements DialogInterface.OnClickListener {

    final RentatixInitialisationActivity activity;
    LowSpaceListener(RentatixInitialisationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.startPermits.release();
    }
}
