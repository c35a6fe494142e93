/*
 * Lets several keyed tasks share one progress bar. show marks a key active, makes the bar visible
 * and schedules a hide for that key after a minute. hide marks the key inactive and hides the bar
 * on the UI thread only once no key is still active.
 */
package com.zenneria.bower.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class ProgressManager {
	/**
	 * Key to true while that key's work is in progress; keys are never removed.
	 */
	HashMap<String, Boolean> mKeys;
	ProgressBar mPB;

	public ProgressManager(ProgressBar pb) {
		mKeys = new HashMap<String, Boolean >();
		this.mPB = pb;
	}

	/*
	 * threaded hide of the PB...
	 */
	public void hide(String key) {

		mKeys.put(key, false);
		// With keys A and B shown, hide(A) leaves B true, so the bar stays visible.
		if (!timeToHide()) {
			return;
		}

		// Needs the bar's context to be an Activity; otherwise the cast fails, the error is
		// printed and the bar stays visible.
		try {
			((Activity) mPB.getContext()).runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mPB.setVisibility(View.GONE);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void scheduleClose(final String key){
		TimerTask t = new TimerTask(){
			@Override
			public void run() {
				hide(key);              
			}				
		};	    
		Timer timer = new Timer();
		// 1000 * 60 = 60,000 ms; each show starts a new Timer, so each key is hidden after a
		// minute at the latest.
		timer.schedule(t, 1000 * 60);
	}

	public void show(String key) {

		// Sets visibility directly, so show must be called on the UI thread.
		mPB.setVisibility(View.VISIBLE);
		mKeys.put(key, true);
		this.scheduleClose(key);
	}

	private boolean timeToHide() {
		Set<String> k = mKeys.keySet();

		for (String i : k) {
			if (mKeys.get(i) == true) {
				return false;
			}
		}
		return true;
	}
}
