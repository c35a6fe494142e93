package com.rentatix.rentatix;

final class LoadWaitRunnable implements Runnable {
    
    final RentatixInitialisationActivity activity;
    LoadWaitRunnable(RentatixInitialisationActivity activity){
        this.activity = activity;
    }
    
    @Override
    public final void run() {
        try {
            //Wait until setup, dialogs and the splash have all
            //released their permits before showing main
            activity.startPermits.acquire(4);
            
            //Signal to display Main
            activity.activityReady = true;
            activity.startIfReady();
        }
        catch (InterruptedException e) {
        }
    }
}
