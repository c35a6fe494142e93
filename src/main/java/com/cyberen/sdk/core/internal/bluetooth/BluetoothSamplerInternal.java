package com.cyberen.sdk.core.internal.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;

import com.cyberen.sdk.core.SonicService;

import java.util.concurrent.TimeUnit;

/**
 * Deals with searching for bluetooth signals from sonic soundmarks.
 */
@TargetApi(18)
public class BluetoothSamplerInternal extends Thread
{
	private static final String TAG = "SONIC-BLUETOOTH";

	/* Variables controlling/changing the behavior of the class */
	private static final String DEVICE_PREFIX = "Sonic";
	/**
	 * The thread sleeps SLEEP_TIME from the moment a scan starts and stops the scan after
	 * SCAN_TIME. So each 20-second cycle scans for the first 10 seconds.
	 */
	private static final long SCAN_TIME = TimeUnit.SECONDS.toMillis( 10 );
	private static final long SLEEP_TIME = TimeUnit.SECONDS.toMillis( 20 );

	
	/* Used for saving off instances of and launching system bits */
	private final SonicService mService;
	private final BluetoothManager mBluetoothManager;
	private final BluetoothAdapter mBluetoothAdapter;
	private final BluetoothAdapter.LeScanCallback mScanCallback = new BluetoothAdapter.LeScanCallback()
	{
		@Override
		public void onLeScan(BluetoothDevice pDevice, int pRssi, byte[] pScanRecord)
		{
			Long code = null;
			String deviceName = pDevice.getName();
			if( deviceName != null && deviceName.startsWith( DEVICE_PREFIX ) )
			{
				// The rest of the name after the prefix is trimmed and read as hex, so "Sonic 1A"
				// gives code 26. An empty or non-hex rest leaves code null, and the device is
				// ignored.
				String hexValue = deviceName.substring( DEVICE_PREFIX.length() ).trim();
				try
				{
					if( hexValue.length() > 0 )
					{
						code = Long.parseLong( hexValue, 16 );
					}
				}
				catch(NumberFormatException nfe)
				{
				}
				
				if( code != null )
				{
					// We heard a code, so lets notify the service
					Log.d( TAG, "Heard code via bluetooth: " + code );
					mService.heardCode(code, -1L);
				}
			}
		}
	};

	private final Object mListenLock = new Object();
	/**
	 * With no Looper argument the Handler binds to the constructing thread's Looper, so the
	 * delayed stop runs there. Constructing on a thread without a Looper throws.
	 */
	private final Handler mHandler = new Handler();
	private volatile boolean mIsScanning = false;

	
	/**
	 * Does not start listening, you must call {@link #startListening()} manually after.
	 */
	public BluetoothSamplerInternal(SonicService pService)
	{
		super();
		
		// Keep the SonicService around for notifying
		mService = pService;
		
		// Grab the bluetooth setup
		Context c = mService.getApplicationContext();
		// Without BLE support or a context both fields stay null, and start/stop do nothing. The
		// thread still starts and waits until destroy interrupts it.
		if( c != null && c.getPackageManager().hasSystemFeature( PackageManager.FEATURE_BLUETOOTH_LE ) )
		{
			mBluetoothManager = (BluetoothManager) c.getSystemService( Context.BLUETOOTH_SERVICE );
			mBluetoothAdapter = mBluetoothManager.getAdapter();
		}
		else
		{
			mBluetoothManager = null;
			mBluetoothAdapter = null;
		}
		
		// Start the thread that we use to spin up/take down listening
		start();
	}
	
	public void destroy()
	{
		Log.i( TAG, "Bluetooth sampler destroyed" );
		stopListening();
		// Interrupting breaks the wait or sleep in run(), which ends the thread. stopListening
		// runs first so the scan flag is already cleared.
		interrupt();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Thread#run()
	 */
	@Override
	public void run()
	{
		super.run();
		
		try
		{
			while(true)
			{
				// Check to see if we're not supposed to be listening
				if( !mIsScanning )
				{
					synchronized (mListenLock)
					{
						// Woken by startListening or stopListening; the loop re-checks mIsScanning
						// after every wake.
						if( !mIsScanning )
						{
							mListenLock.wait();
						}
					}
				}
				else
				{
					// Start listening and stop after the scan time
					mBluetoothAdapter.startLeScan( mScanCallback );
					mHandler.postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mBluetoothAdapter.stopLeScan( mScanCallback );
						}
					}, SCAN_TIME );
					
					
					// Sleep to keep the scanning throttled
					sleep( SLEEP_TIME );
				}
			}
		}
		catch( InterruptedException e )
		{
		}
	}

	/**
	 * Starts listening for bluetooth devices and generates a code when found.
	 */
	public void startListening()
	{
		if( mBluetoothAdapter != null )
		{
			try
			{
				if( mBluetoothAdapter.isEnabled() )
				{
					// The flag is set before notifyAll so the woken thread sees scanning enabled.
					mIsScanning = true;
					synchronized( mListenLock )
					{
						mListenLock.notifyAll();
					}
					
					Log.i( TAG, "Bluetooth sampling started" );
				}
			}
			catch(SecurityException se)
			{
				Log.d( TAG, "Security exception while starting scan.  Are the two bluetooth permissions in the manifest?", se );
			}
		}
	}
	
	/**
	 * Stops listening for anything that's currently in progress.
	 */
	public void stopListening()
	{
		if( mBluetoothAdapter != null )
		{
			Log.i( TAG, "Bluetooth sampling stopped" );
			mIsScanning = false;
			
			synchronized(mListenLock)
			{
				mListenLock.notifyAll();
			}
			
			// Ends a scan in progress right away instead of waiting for the delayed stop.
			mBluetoothAdapter.stopLeScan( mScanCallback );
		}
	}
}
