/*
 * Releases one of the splash activity's start permits when the splash video finishes, as
 * TimeoutRunnable does when no video plays.
 */
package com.rentatix.rentatix;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

/** The splash video has played: one start permit. */
final class SplashCompletionListener implements OnCompletionListener {

    final RentatixInitialisationActivity activity;
    SplashCompletionListener(RentatixInitialisationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        activity.startPermits.release();
    }
}
