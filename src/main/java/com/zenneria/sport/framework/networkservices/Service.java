/*
 * Handles start commands, and for the live video update action it runs the fetch on a new
 * background thread through UpdateVideos.UpdateLiveVideo. It then broadcasts the live video
 * updated action so screens can reload. Binding is not offered.
 */
package com.zenneria.sport.framework.networkservices;

import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zenneria.bower.debug.DebugUtils;
import com.zenneria.bower.errorservice.ErrorService;
import com.zenneria.sport.framework.R;

public class Service extends android.app.Service
{
	public static final String SERVICE_NAME = Service.class.getName();
	protected final String TAG = getClass().getSimpleName();
	public static final int TAG_URL = 0;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// Because the service is sticky, the system may restart it with a null intent, which
		// handleCommand ignores.
		handleCommand(intent);

		// We want this service to continue running until it is explicitly
		// stopped, so return sticky.
		return START_STICKY;
	}

	private void handleCommand(Intent intent)
	{
		if (intent != null)
		{
			Log.i("Zenneria Service", "Received command: " + intent.getAction());

			// Only this action starts any work; every other action is just logged and dropped.
			if (intent.getAction().equals(getBaseContext().getString(R.string.ACTION_LIVE_VIDEO_REQUEST_UPDATE)))
				LIVE_VIDEO_REQUEST_UPDATE(intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		// We don't provide binding, so return null
		return null;
	}

	private void LIVE_VIDEO_REQUEST_UPDATE(Intent intent)
	{
		final Service service = this;
		// Each request gets its own thread, so overlapping requests can run at once;
		// UpdateVideosHelper is synchronized, so their network fetches run one at a time.
		Thread t = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{

					UpdateVideos.UpdateLiveVideo(service);
				}
				catch (Exception e)
				{
					ErrorService.ToastAndLog("There was an error updating Live video", service, e);
					return;
				}
				finally
				{
					// The finally block runs even after the catch block returns, so the updated
					// broadcast goes out on success and on failure alike.
					Intent returnIntent = new Intent(getBaseContext().getString(R.string.ACTION_LIVE_VIDEO_UPDATED));
					DebugUtils.Log.i("Zenneria Network Service", "Sending Broadcast: " + returnIntent.getAction());
					getApplicationContext().sendBroadcast(returnIntent);

				}

			}

		});
		t.start();
	}
}
