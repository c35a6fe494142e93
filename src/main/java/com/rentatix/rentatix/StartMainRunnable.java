package com.rentatix.rentatix;

/**
 * Opens main and closes the splash. It can be posted twice (the loader and a focus change), so
 * only the first run, while the splash is not finishing yet, opens main.
 */
final class StartMainRunnable implements Runnable {

    final RentatixInitialisationActivity activity;
    StartMainRunnable(RentatixInitialisationActivity activity){
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.startActivity(activity.getLaunchIntent());
        activity.finish();
    }
}
