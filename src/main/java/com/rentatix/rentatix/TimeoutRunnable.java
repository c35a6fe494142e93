package com.rentatix.rentatix;

/** The splash has shown for AppConfig.splashDelay: one start permit. */
final class TimeoutRunnable implements Runnable {

    final RentatixInitialisationActivity activity;
    TimeoutRunnable(RentatixInitialisationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.startPermits.release();
    }
}
