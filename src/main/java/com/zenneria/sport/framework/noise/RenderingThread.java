/*
 * Polls the fragment's AudioMeter about every 10 ms for as long as the fragment's recording flag
 * is true, and smooths the amplitude by giving the newest sample one eleventh of the weight. It
 * counts ticks of sustained loud noise towards a one-time reward video, and on each tick it posts
 * a bar-height update to the UI thread. It shares the fragment's package fields directly,
 * including setting rewarded.
 */
package com.zenneria.sport.framework.noise;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;

import com.zenneria.bower.config.ConfigManager;
import com.zenneria.sport.framework.R;

class RenderingThread implements Runnable {
	
	double vAmp = 0;
	int frame = 0;
	private final NoiseMeter noiseMeter;
	
	RenderingThread(NoiseMeter noiseMeter) {
		this.noiseMeter = noiseMeter;
	}
	
	public void run() {
    	 double ds = 0;
    	 double quietAllowance = 0;
         while (noiseMeter.recording) {
             try {
            	 Thread.sleep(10);
            	 double amp = noiseMeter.mAudioMeter.getAmplitude() * 200;
            	 // Smoothed amplitude; sustained loud noise opens the reward video once
            	 vAmp = (vAmp * 10 + amp) / 11;
            	 
            	 // Once rewarded is true, every tick falls through to the else branch, so the
            	 // counter can no longer trigger.
            	 if (vAmp > 580 && !noiseMeter.rewarded) {
            		 quietAllowance = 0;
            		 ds += 1;
            		 // At 10 ms per sleep, 300 ticks is roughly 3 seconds. Up to 25 consecutive
            		 // quiet ticks still add to ds, so short dips do not reset it, but the 26th
            		 // quiet tick clears both counters.
            		 if (ds >= 300) {
            			 String uriString = ConfigManager.getInstance().GetValue("noise_meter_reward", R.string.noise_meter_reward);
            			 // If the configured value is empty, ds keeps growing past 300 and the
            			 // lookup repeats on every loud tick.
            			 if (uriString != null && uriString.length() > 0) {
                			 Intent intent = new Intent(Intent.ACTION_VIEW); 
                			 intent.setDataAndType(Uri.parse(uriString), "video/*");
                			 noiseMeter.startActivity(intent);
            			 	ds = 0;
            			 	noiseMeter.rewarded = true;
            			 }
            		 }
            	 } else {
            		 quietAllowance++;
            		 if (quietAllowance <= 25) {
            			 ds += 1;
            		 }
            		 else {
            			 quietAllowance = 0;
            			 ds = 0;
            		 }
            	 }
            	 
            	 // The activity is null once the fragment is detached, in which case that tick's
            	 // UI update is skipped.
            	 Activity activity = noiseMeter.getActivity();
            	 if(activity != null) {
            		 activity.runOnUiThread(new Runnable() {
            		 @Override
            		 public void run() {
            			 try {
            				 // Heights below 64% of the mask fill only the low bar, while above
            				 // that the low bar is capped and the rest goes to the high bar. For
            				 // example, a mask 617 px tall gives a scale of 1 and a threshold of
            				 // 394, so a vAmp of 500 makes the low bar 394 and the high bar 106.
            				 final int COLOR_CHANGE = (int) (noiseMeter.meterMask.getHeight() * 0.64f);
            				 final float SCALE_MULTIPLIER = (float)noiseMeter.meterMask.getHeight()/617;
            				 int height = (int) ((int) vAmp*SCALE_MULTIPLIER);
            				 if (height < COLOR_CHANGE) {
            					 ViewGroup.LayoutParams lowLp = noiseMeter.low.getLayoutParams();
            					 lowLp.height = height;
            					 noiseMeter.low.setLayoutParams(lowLp);
            					 ViewGroup.LayoutParams highLp = noiseMeter.high.getLayoutParams();
            					 highLp.height = 0;
            					 noiseMeter.high.setLayoutParams(highLp);
            				 } else {
            					 ViewGroup.LayoutParams lowLp = noiseMeter.low.getLayoutParams();
            					 lowLp.height = COLOR_CHANGE;
            					 noiseMeter.low.setLayoutParams(lowLp);
            					 ViewGroup.LayoutParams highLp = noiseMeter.high.getLayoutParams();
            					 highLp.height = height - COLOR_CHANGE;
            					 noiseMeter.high.setLayoutParams(highLp);
            				 }
            			 }
            			 catch (Exception e) {
            				 e.printStackTrace();
            			 }
            		 }});
            	 }
             } catch (InterruptedException e) {
                 e.printStackTrace();
             }
         }
     }

}
