package com.cyberen.sdk.core.internal.bluetooth;

import com.cyberen.sdk.core.SonicService;

/**
 * Deals with searching for bluetooth signals from sonic soundmarks.
 * 
 * This class doesn't have any android import dependencies so it will be safe to remove
 * if using a version of Android before API 18.
 */
public class BluetoothSampler
{
	private BluetoothSamplerInternal mDelegateSampler = null;

	
	/**
	 * Does not start listening, you must call {@link #startListening()} manually after.
	 */
	public BluetoothSampler(SonicService pService)
	{
		// Any Throwable is caught, class-loading errors included. A failed delegate stays null,
		// and every method below then does nothing.
		try
		{
			mDelegateSampler = new BluetoothSamplerInternal(pService);
		}
		catch(Throwable t)
		{
			mDelegateSampler = null;
		}
	}
	
	/**
	 * Kills the sampler, after which you can no longer listen, becomes useless
	 */
	public void destroy()
	{
		if( mDelegateSampler != null )
		{
			mDelegateSampler.destroy();
		}
	}
	
	/**
	 * Starts listening for bluetooth devices and generates a code when found.
	 */
	public void startListening()
	{
		if( mDelegateSampler != null )
		{
			mDelegateSampler.startListening();
		}
	}
	
	/**
	 * Stops listening for anything that's currently in progress.
	 */
	public void stopListening()
	{
		if( mDelegateSampler != null )
		{
			mDelegateSampler.stopListening();
		}
	}
}
