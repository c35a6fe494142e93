package com.zenneria.bower.errorservice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.zenneria.ZenneriaApplication;
import com.zenneria.bower.R;

public class ErrorService extends Service
{
	/**
	 * Resolved when the class loads, so ZenneriaApplication must already be created.
	 */
	public static final String ACTION_SHOW_ERROR = ZenneriaApplication.getInstance().getString(R.string.ACTION_ERRORSERVICE_SHOW);
	public static final String SERVICE_NAME = ErrorService.class.getName();
	private static final String EXTRA_TITLE = "com.zenneria.bower.errorservice.TITLE";
	private static final String EXTRA_MESSAGE = "com.zenneria.bower.errorservice.MESSAGE";
	

	/*
	 * Call this method from anywhere in the app. Unless title is blank it is shown
	 * in a Toast.LENGTH_SHORT, then the exception's stack trace is printed.
	 * 
	 * title is your feedback
	 */
	public static void ToastAndLog (String title, Context ctx, Exception e)
	{
		Intent mIntent = new Intent(ACTION_SHOW_ERROR);		
		// A blank title only prints the stack trace and starts no service.
		if (title.trim().compareTo("") != 0)
		{
			mIntent.putExtra(EXTRA_TITLE, title);
			mIntent.putExtra(EXTRA_MESSAGE, e.getMessage());
			mIntent.setPackage(ctx.getPackageName());
			ctx.startService(mIntent);
		}
		e.printStackTrace();
	}
	
	private void handleCommand(Intent intent)
	{
		// Only the title is shown; EXTRA_MESSAGE is not read here.
		String title = intent.getExtras().getString(EXTRA_TITLE);
		Toast.makeText(this, title, Toast.LENGTH_SHORT).show();
		stopService(intent);
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		handleCommand(intent);
		return Service.START_NOT_STICKY;
	}

}
