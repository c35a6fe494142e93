/*
 * Sends debug messages from the SDK to a remote HTTP endpoint on its own background thread. post()
 * builds a JSON message with a rising sequence number and appends it to a queue under this
 * object's lock. run() sends the oldest message, drops it only after a send succeeds, and waits up
 * to two seconds between passes or until post() wakes it. The constructor starts the thread, shows
 * a notification with the device id and queues a startup message.
 */
package com.cyberen.sdk.core.internal.debug;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.cyberen.sdk.core.internal.SonicInternal;
import com.cyberen.sdk.core.internal.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SonicDebugHelper extends Thread
{
	private static final String TAG = "SonicDebugHelper";
	private long mSequenceNumber;
	private String mDeviceId;
	private Context mContext;
	
	private LinkedList<JSONObject> mMessages = new LinkedList<JSONObject>();
	
	public SonicDebugHelper(Context pContext)
	{
		mContext = pContext;
		// The id is read before start() so every message built afterwards carries it.
		mDeviceId = SonicInternal.getInternal().getDeviceId( pContext );
		start();
		
		try
		{
			NotificationManager nm = (NotificationManager) pContext.getSystemService( Context.NOTIFICATION_SERVICE );
			// Cancelling the fixed id 9999 first leaves at most one such notification on screen.
			nm.cancel( 9999 );
			
			Notification notification = new Notification( android.R.drawable.ic_dialog_info, "Acme device id: " + mDeviceId, System.currentTimeMillis() );
			notification.setLatestEventInfo( mContext, "Acme device id: " + mDeviceId, "Acme device id: " + mDeviceId, null );
			nm.notify( 9999, notification );
		}
		catch(Exception e)
		{
		}
		
		post( TAG, "Debugging Started", "Client coming online: " + mDeviceId + " version " + SonicInternal.getInternal().getSdkVersion() );
	}
	
	public void kill()
	{
		synchronized(this)
		{
			interrupt();
			try
			{
				// Waits at most 3000 ms for the sender thread to finish, so messages still queued
				// may be left unsent.
				join( 3000 );
			}
			catch(Exception e)
			{
			}
		}
	}
	
	public void post(String pTag, String pSubject, String pDesc)
	{
		synchronized( this )
		{
			// The counter goes up on each call, even when building the JSON fails, so a failed
			// call leaves a gap in the numbers.
			mSequenceNumber ++;
			try
			{
				JSONObject jo = new JSONObject();
	
				jo.put( "sequenceNumber", mSequenceNumber );
				jo.put( "tag", pTag );
				jo.put( "subject", pSubject );
				jo.put( "description", pDesc );
				jo.put( "date", new Date().toGMTString() );
				jo.put( "deviceId", "ANDROID-" + mDeviceId );
				
				mMessages.addLast( jo );
				// Wakes run() from its timed wait so a new message goes out without the full
				// two-second delay.
				notify();
			}
			catch( Exception e )
			{
				Log.d( TAG, "Failed to post pusher debug message", e );
			}
		}
	}
	
	@Override
	public void run()
	{
		while( !interrupted() )
		{
			while(true)
			{
				JSONObject jo;
				
				synchronized( this )
				{
					if( mMessages.size() == 0 )
					{
						// An empty queue ends this pass and falls through to the timed wait.
						break;
					}
					
					// The message is only peeked, so a failed send leaves it at the head to be
					// retried on the next pass.
					jo = mMessages.getFirst();
				}
				
				/* Send the oldest queued message */
				try
				{
					HttpClient client = new DefaultHttpClient();
					HttpPost post = new HttpPost( "http://debugger.example/send" );
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					pairs.add( new BasicNameValuePair( "message", jo.toString() ) );
					post.setEntity( new UrlEncodedFormEntity( pairs ) );
					
					try
					{
						client.execute( post );
					}
					finally
					{
						client.getConnectionManager().shutdown();
					}
					
					/* Sent, so drop it from the queue */
					synchronized( this )
					{
						mMessages.removeFirst();
					}
				}
				catch(Exception e)
				{
					Log.d( TAG, "Failed to send message, going to force disconnect", e );
					// Stops this pass after one failure, so a message that keeps failing is
					// retried about every two seconds and holds back the ones behind it.
					break;
				}
			}
			
			synchronized( this )
			{
				try
				{
					this.wait( 2000 );
				}
				catch(Exception e)
				{
					// The catch clears the interrupt flag, so it is set again here and the outer
					// loop test sees it and ends the thread.
					interrupt();
				}
			}
		}
	}
}
