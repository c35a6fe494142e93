package com.cyberen.sdk.ui;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.PowerManager;

import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.internal.util.Log;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.ui.internal.SonicUIInternal;

import java.util.List;

/**
 * A service that can be started when an intent is received to deliver
 * our delayed signals when the app isn't already running.
 */
public class SonicUIService extends Service {

	/**
	 * Wake lock to prevent phone from sleeping whilst processing on device
	 */
	private static final String LOCK_NAME_STATIC=SonicUIService.class.getName();
	/**
	 * Shared by every service instance and static caller. It is created lazily, under the class
	 * lock, in getLock.
	 */
	private static volatile PowerManager.WakeLock mWakeLock=null;

	/**
	 * Helper to acquire/get hold of the wakelock
	 * @param context
	 * @return singleton wake lock
	 */
	private static synchronized PowerManager.WakeLock getLock(Context context) {
	    if (mWakeLock==null) {
	        PowerManager manager=(PowerManager)context.getSystemService(Context.POWER_SERVICE);
	        mWakeLock=manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOCK_NAME_STATIC);
	        // Reference counted, so each acquire needs its own release. The isHeld check in
	        // sendWakefulWork keeps its acquires to at most one at a time.
	        mWakeLock.setReferenceCounted(true);
	    }
		return(mWakeLock);
	}

	/**
	 * Releases the wake lock if it is held
	 * @param context
	 */
    private static synchronized void releaseWakeLock(Context context) {
        if (getLock(context).isHeld()) {
            getLock(context).release();
        }
    }

    /**
     * Acquires the wake lock if not already held and starts the service
     * @param context
     * @param i
     */
    public static void sendWakefulWork(Context context, Intent i) {
    	// Acquired before startService so the device stays awake until onStartCommand or onDestroy
    	// releases it.
    	if (!getLock(context).isHeld()) {
        	getLock(context).acquire();
        }
        context.startService(i);
    }

	
	private static final String TAG = "SonicUIService";
	
	private IBinder mBinder = new Binder();
	
	public SonicUIService() { }
	
	public void deliverContentDelayed(SonicContent activation) {
        // Shown directly when the app is in the foreground, otherwise posted as a notification.
        if (SonicUI.get().inForeground()) {
            Log.v(TAG, "Delivering to foreground");
            SonicUI.get().showContent(activation.getId());
        } else {
            SonicUIInternal.getInternal().createNotification(activation);
        }
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onDestroy() {
        Log.d(TAG, "Destroyed UIService");
        releaseWakeLock(this);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.v(TAG, "Service started: " + intent.getAction());

        // Reschedules the alarm for the next future content on every start, whether or not this
        // intent carries an id.
        updateDelayedContent();
		
		// A missing extra yields 0, so only positive ids count as a delivery request.
		long activationID = intent.getLongExtra("com.cyberen.sdk.EXTRA_CONTENT_ID", 0);
		if (activationID > 0) {
			Log.v(TAG, "Received content delivery request: " + activationID);
			SonicContent a = Sonic.get().getContent(activationID);
			if (a != null) {
                deliverContentDelayed(a);
			} else {
                Log.w(TAG, "Activation has no content");
            }
		}
        // Released on every start. onDestroy releases again only if the lock is still held.
        releaseWakeLock(this);
		// The service is not restarted after being killed. The next delivery comes from the alarm
		// broadcast.
		return START_NOT_STICKY;
	}

    public void updateDelayedContent() {
        List<SonicContent> allContent = Sonic.get().getAllContent();
        SonicContent nextContent = null;

        // Find the earliest content whose show time is still in the future.
        for (SonicContent content : allContent) {
            // The show time must be strictly later than now and earlier than the current pick. On
            // a tie the first item found is kept. If nothing qualifies, no alarm is set.
            if (content.getShowTime() > System.currentTimeMillis() && (null == nextContent || nextContent.getShowTime() > content.getShowTime())) {
                nextContent = content;
            }
        }

        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

        if (null != nextContent) {
            Intent alarmIntent = new Intent("com.cyberen.sdk.ACTION_CONTENT_DELIVERY_BROADCAST");
            alarmIntent.putExtra("com.cyberen.sdk.EXTRA_CONTENT_ID", nextContent.getId());
            PendingIntent pending = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Setting an alarm with an equal PendingIntent replaces any earlier one, so only one
            // delivery is pending at a time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextContent.getShowTime(), pending);
        }
    }
}
