/*
 * Holds a set of loading flags that all start false, and flips a ViewFlipper to a chosen child
 * once every flag has been reported finished. The flip is posted to the UI thread, so
 * finishedLoading may be called from background threads.
 */
package com.zenneria.sport.framework.utils;

import android.app.Activity;
import android.widget.ViewFlipper;

import com.zenneria.bower.debug.DebugUtils;

import java.util.HashMap;

public class SwitchManager {
    HashMap<Integer, Boolean> mSwitches = new HashMap<Integer, Boolean>();
    int mLoadedIndex = 0;
    ViewFlipper mFlipper;
    
    
    /**
     * The flipper's context must be an Activity, because finishedLoading casts it to post to the
     * UI thread.
     */
    public SwitchManager( Integer[] switchIds, ViewFlipper flipper, int whenLoadedIndex )
    {
        for ( int flag : switchIds ) {
            mSwitches.put( flag, false );
        }
        mLoadedIndex = whenLoadedIndex;
        mFlipper = flipper;
    }

    public void finishedLoading( int flagToPass ) {
        // An id not given to the constructor is added as a new true flag. A repeat call after all
        // flags are done flips the view again.
        mSwitches.put(flagToPass, true );
        if ( allSwitchesTrue() ) {
            ((Activity) mFlipper.getContext()).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFlipper.setDisplayedChild(mLoadedIndex);
                }
            });
            
        }
    }
    
    public boolean allSwitchesTrue()
    {
        // With an empty id array this returns true on the first call.
        for ( int flag :mSwitches.keySet() ) {
            DebugUtils.Log.i("SwitchManager", flag +":" + mSwitches.get(flag));
            if ( !mSwitches.get(flag)) {
                return false;
            }
        }
        DebugUtils.Log.i("SwitchManager", "PASSED");
        return true;
    }
    
}
