package com.zenneria.sport.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import com.zenneria.bower.imageservice.ImageService;
import com.zenneria.sport.framework.networkservices.RequestFeatured;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared steps of the tab tests: start the program and tap a tab, then run the main looper until
 * the background work that the screen started has answered.
 */
public final class TabTests
{
	private TabTests()
	{
	}

	/** Starts the program as the launcher does: Framework showing the Featured tab. */
	public static Framework start()
	{
		try
		{
			SportTabs.resetRequests();
		}
		catch (ReflectiveOperationException e)
		{
			throw new IllegalStateException(e);
		}
		return Robolectric.buildActivity(Framework.class).setup().get();
	}

	/** Starts the program and waits until the Featured request that follows the served configuration has answered. */
	public static Framework startSettled() throws InterruptedException
	{
		Framework framework = start();
		// The config fetch records the data reset on its thread, then posts the Featured request.
		waitUntil(() -> framework.getSharedPreferences("data.reset.preference", Context.MODE_PRIVATE).contains("data_reset_performed_date"));
		Thread.sleep(100);
		waitUntil(() -> !RequestFeatured.isRunning());
		return framework;
	}

	public static Framework openTab(int tabId)
	{
		Framework framework = start();
		framework.findViewById(tabId).performClick();
		idle();
		return framework;
	}

	public static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next service start the program asked for with this action; others before it are dropped. */
	public static Intent startedService(String action)
	{
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
		{
			if (action.equals(started.getAction()))
			{
				return started;
			}
		}
		return null;
	}

	/** Hands the image requests started so far to ImageService, as the phone starts the service; true. */
	public static boolean serveImages()
	{
		for (Intent request; (request = startedService(ImageService.ACTION_REQUEST_NETWORK_IMAGE)) != null;)
		{
			Robolectric.buildService(ImageService.class, request).create().startCommand(0, 1);
		}
		return true;
	}

	/** Runs the main looper until the condition holds, for at most 10 s; asks the condition once a round. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException
	{
		boolean met = condition.getAsBoolean();
		for (int i = 0; i < 500 && !met; i++)
		{
			Thread.sleep(20);
			idle();
			met = condition.getAsBoolean();
		}
		assertTrue(met);
	}
}
