package com.zenneria.sport.framework.schedule;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;

import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;

/**
 * Creating it with the three-argument constructor schedules a reminder; the system later delivers
 * the broadcast to onReceive.
 */
public class GameReminder extends BroadcastReceiver
{
	private final int NOTIFICATION_ID = 1;
	private final String REMINDER_BUNDLE = "GameReminderBundle";
	public static final String OPPONENT = "opponent";
	public static final String APP_NAME = "appName";
	public static final String TIME = "time";
	
	/**
	 * The system needs this no-argument constructor to create the receiver when the alarm fires.
	 */
	public GameReminder()
	{
	}
	
	public GameReminder(Context context, Bundle eventInfo, long millisecTriggerTime)
	{
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// set up intent for onReceive()
		Intent intent = new Intent(context, GameReminder.class);
		intent.putExtra(REMINDER_BUNDLE, eventInfo);
		// The request code comes from the trigger time, so a reminder for another game keeps its own
		// PendingIntent; a second reminder for the same time replaces the pending one and its extras.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, (int)(millisecTriggerTime / 1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		// Wall-clock milliseconds; the alarm wakes the device.
		alarmMgr.set(AlarmManager.RTC_WAKEUP, millisecTriggerTime, pendingIntent);
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		Resources resource = context.getResources();
		// The bundle must carry APP_NAME, OPPONENT and TIME.
		Bundle extras = intent.getBundleExtra(REMINDER_BUNDLE);
		String appName = resource.getString(R.string.app_name);
		// Only notify for reminders scheduled under this app's name
		if(appName.equalsIgnoreCase(extras.getString(APP_NAME)))
		{
			String otherTeam = extras.getString(OPPONENT);
			String gameTime = extras.getString(TIME);
			
			String ns = Context.NOTIFICATION_SERVICE;
	    	NotificationManager nm = (NotificationManager)context.getSystemService(ns);
	    	
	    	int icon = R.drawable.icon;
	    	// The message format takes the team name, the opponent and the game time, in that
	    	// order.
	    	CharSequence tickerText = String.format(resource.getString(R.string.reminder_notification_message), resource.getString(R.string.team_name), otherTeam, gameTime);
	    	long when = System.currentTimeMillis();
	    	
	    	Notification notification = new Notification(icon, tickerText, when);
	    	notification.flags |= Notification.FLAG_AUTO_CANCEL;
	    	
	    	CharSequence contentTitle = appName;
	    	CharSequence contentText = tickerText;
	    	Intent notificationIntent = new Intent(context, Framework.class);
	    	PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	    	
	    	notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
	    	

	    	// Set default values for notification
	    	notification.defaults |= Notification.DEFAULT_SOUND;
	    	notification.defaults |= Notification.DEFAULT_VIBRATE;
	    	notification.defaults |= Notification.DEFAULT_LIGHTS;
	    	
	    	// If the phone supports flashing colored lights
	    	//  Flash for 1 second and pause for 4 seconds before flashing again
	    	notification.flags |= Notification.FLAG_SHOW_LIGHTS;
	    	notification.ledARGB = Color.RED; // LED colour
	    	notification.ledOnMS = 1000; // Flash this many MS
	    	notification.ledOffMS = 4000; // Pause this many MS in between flashes
	    	
	    	// One fixed id, so a new reminder replaces one still shown.
	    	nm.notify(NOTIFICATION_ID, notification);
		}
	}
}
