package com.zenneria.sport.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenneria.StandInServerRule;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the program: the launcher activity of the manifest, run under Robolectric, doing what a
 * phone would do. It starts the stand-in server when nothing answers on its port, runs the main
 * looper, starts the services the app starts, opens the app's activities that the app starts and
 * prints the intents handed to other apps. Commands on standard input:
 *   tap <view id name> [item]   click a view (an adapter view: its item; a dialog's buttons: button1..3)
 *   back                        the Back key
 *   show                        the visible texts, and a screenshot in target/screen-N.png
 *   quit
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	private final ArrayDeque<ActivityController<? extends Activity>> mActivities = new ArrayDeque<ActivityController<? extends Activity>>();
	private final Map<Class<?>, ServiceController<? extends Service>> mServices = new HashMap<Class<?>, ServiceController<? extends Service>>();
	private int mScreens = 0;

	public static void main(String[] args) throws Exception
	{
		StandInServerRule.ensureRunning();
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception
	{
		final BlockingQueue<String> commands = new LinkedBlockingQueue<String>();
		Thread reader = new Thread(() ->
		{
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in)))
			{
				for (String line; (line = in.readLine()) != null; )
				{
					commands.add(line.trim());
				}
			}
			catch (Exception e)
			{
				// end of input
			}
			commands.add("quit");
		});
		reader.setDaemon(true);
		reader.start();

		// A phone has a camera and mounted external storage; Robolectric starts without both.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Its media player plays the radio streams, and it knows where it is (at the stadium).
		Application app = RuntimeEnvironment.getApplication();
		for (int stream : new int[] { R.string.radio_stream_url, R.string.radio_stream_onsite_url })
		{
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app.getString(stream)), new ShadowMediaPlayer.MediaInfo(3600000, 0));
		}
		LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(Double.parseDouble(app.getString(R.string.places_to_watch_default_latitude)));
		here.setLongitude(Double.parseDouble(app.getString(R.string.places_to_watch_default_longitude)));
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
		mActivities.push(Robolectric.buildActivity(mainActivity()).setup().windowFocusChanged(true));
		System.out.println("started " + mActivities.peek().get().getClass().getName() + "; commands: tap <id> [item], back, show, quit");
		long last = System.currentTimeMillis();
		while (!mActivities.isEmpty())
		{
			String command = commands.poll(50, TimeUnit.MILLISECONDS);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			handOnIntents();
			if (command == null || command.isEmpty())
			{
				continue;
			}
			if (command.equals("quit"))
			{
				break;
			}
			try
			{
				run(command.split("\\s+"));
			}
			catch (Exception e)
			{
				System.out.println("! " + e);
			}
		}
	}

	private Class<? extends Activity> mainActivity() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
	}

	/** Starts the services and opens the activities that the app asked for; prints other apps' intents. */
	private void handOnIntents() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
		{
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			ServiceInfo service = info == null ? null : info.serviceInfo;
			if (service == null)
			{
				System.out.println("no service for " + intent);
				continue;
			}
			Class<? extends Service> cls = Class.forName(service.name).asSubclass(Service.class);
			ServiceController<? extends Service> controller = mServices.get(cls);
			if (controller == null || shadowOf(controller.get()).isStoppedBySelf())
			{
				controller = Robolectric.buildService(cls, intent).create();
				mServices.put(cls, controller);
			}
			controller.withIntent(intent).startCommand(0, 1);
		}
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
		{
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			ActivityInfo activity = info == null ? null : info.activityInfo;
			if (activity != null && activity.packageName.equals(app.getPackageName()))
			{
				Class<? extends Activity> cls = Class.forName(activity.name).asSubclass(Activity.class);
				if (cls == mActivities.peek().get().getClass())
				{
					mActivities.peek().newIntent(intent);
				}
				else
				{
					mActivities.peek().pause();
					mActivities.push(Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true));
				}
			}
			else
			{
				System.out.println("intent for another app: " + intent + (intent.getData() != null ? " " + intent.getData() : ""));
			}
		}
		while (!mActivities.isEmpty() && mActivities.peek().get().isFinishing())
		{
			mActivities.pop().pause().destroy();
			if (!mActivities.isEmpty())
			{
				mActivities.peek().resume().windowFocusChanged(true);
			}
		}
	}

	private void run(String[] words) throws Exception
	{
		Activity activity = mActivities.peek().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		if (words[0].equals("tap") && words.length > 1)
		{
			View view = find(root, words[1]);
			if (view == null)
			{
				System.out.println("no view " + words[1]);
			}
			else if (view instanceof Spinner && words.length > 2)
			{
				((Spinner) view).setSelection(Integer.parseInt(words[2]));
			}
			else if (view instanceof AdapterView && words.length > 2)
			{
				AdapterView<?> list = (AdapterView<?>) view;
				int position = Integer.parseInt(words[2]);
				list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
			}
			else
			{
				view.performClick();
			}
		}
		else if (words[0].equals("back"))
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			else
			{
				activity.onBackPressed();
			}
		}
		else if (words[0].equals("show"))
		{
			shadowOf(Looper.getMainLooper()).idle();
			printTexts(root, "");
			String file = "target/screen-" + (++mScreens) + ".png";
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(file))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + file);
		}
		else
		{
			System.out.println("commands: tap <view id name> [item], back, show, quit");
		}
		shadowOf(Looper.getMainLooper()).idle();
		handOnIntents();
	}

	private View find(View root, String name)
	{
		Application app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0)
		{
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		return id == 0 ? null : root.findViewById(id);
	}

	private void printTexts(View view, String indent)
	{
		if (!view.isShown())
		{
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			String id = (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) + ": " : "";
			System.out.println(indent + id + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				printTexts(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
