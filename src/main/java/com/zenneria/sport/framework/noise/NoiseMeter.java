/*
 * A fragment that displays a two-colour level bar driven by microphone amplitude. onResume logs an
 * analytics event and starts a task whose onPostExecute, which runs on the main thread, starts the
 * AudioMeter and launches a RenderingThread. onPause clears the recording flag and stops the
 * meter, which ends the rendering loop. The fields are package-visible because RenderingThread
 * reads them directly, and it also sets rewarded.
 */
package com.zenneria.sport.framework.noise;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.sport.framework.R;
import com.flurry.android.FlurryAgent;

public class NoiseMeter extends Fragment {
     View high;
     View low;
     View meterMask;
     AudioMeter mAudioMeter = new AudioMeter();
     /**
      * Volatile so that the rendering thread sees the false written by onPause and leaves its
      * loop.
      */
     volatile boolean recording = false;
     
     @Override
     public void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState);
     }
     
     @Override
 	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.noise_layout, container, false);    
		low = v.findViewById(R.id.low);
		high = v.findViewById(R.id.high);
        meterMask = v.findViewById(R.id.noise_level_mask);
        ViewGroup.LayoutParams lowLp = low.getLayoutParams();
        ViewGroup.LayoutParams highLp = high.getLayoutParams();
        // Both bars start at zero height until the first rendering update arrives.
        highLp.height = 0;
        lowLp.height = 0;
        low.setLayoutParams(lowLp);
        high.setLayoutParams(highLp);
		return v;
 	}

     @Override
     public void onPause() {
         super.onPause();
         DebugUtils.Log.i("NoiseMeter", "onPause");
         // Cleared before the meter stops so that the rendering loop exits rather than going on
         // polling a stopped meter.
         recording = false;
         mAudioMeter.stop();
     }
     
       @Override
       public void onResume() {
 	 super.onResume();
 	 
 	 FlurryAgent.onEvent(getString(R.string.flurry_noise_screen_opened));
 	 
 	 new StartNoiseMeterTask().execute();

     }
       
       /**
        * Set by the rendering thread once the reward video has been opened, and never reset here,
        * so the reward fires only once for each fragment instance.
        */
       boolean rewarded = false;
       
       private NoiseMeter getThisInstance() {
    	   return this;
       }
       
       /**
        * doInBackground does nothing, so the task only serves to defer the start to onPostExecute
        * on the main thread.
        */
       private class StartNoiseMeterTask extends AsyncTask<Void, Void, Void> {

    		protected Void doInBackground(Void... nada) {
    			return null;
    		}
    		
    		protected void onPostExecute(Void result) {
    			try{
    				// This check stops a second resume from starting another meter and a second
    				// rendering thread while one is already recording.
    				if(!recording) {
    					Log.i("NoiseMeter", "Starting audio meter");
    			        mAudioMeter.start();
    			        recording = true;
    			        // Inside the task, this refers to the task itself, so getThisInstance
    			        // supplies the enclosing fragment.
    			        new Thread(new RenderingThread(getThisInstance())).start();
    			        }
    			}
    			catch (Exception e) {
    				 e.printStackTrace();
    			}
    		}
       }
}
