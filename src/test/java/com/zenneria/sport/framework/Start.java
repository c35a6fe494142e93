package com.zenneria.sport.framework;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import com.lameapps.widget.HorizontalPager;
import com.zenneria.StandInServerRule;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the program: the launcher activity of the manifest, run under Robolectric, doing what a
 * phone would do. It starts the stand-in server when nothing answers on its port, runs the main
 * looper, starts the services the app starts, opens the app's activities that the app starts (an
 * activity started for a result hands its result back when it finishes), prints the intents handed
 * to other apps with their extras, plays a shown VideoView to its end and gives the phone Bluetooth
 * LE and a gallery of pictures. Commands on standard input (commands that come before the launcher
 * is up wait for it):
 *   tap <view id name> [item]   click a view (the shown one of that id; an adapter view: its item;
 *                               a dialog's buttons: button1..3)
 *   tap <text>                  click the shown view with that text (when no view id has that name)
 *   touch <x> <y>               touch that point of the screen (pixels of the screenshot)
 *   type [<view id name>] <text>  put text into that EditText, else the focused or the only one shown
 *   page <view id name> <n>     turn a ViewPager or HorizontalPager to page n
 *   menu <item id name>         perform that item of the top activity's options menu
 *   back                        the Back key
 *   show                        the visible texts (WebView URLs, VideoView videos), the latest toast,
 *                               the notifications posted since the last show, and a screenshot in
 *                               target/screen-N.png
 *   notification <n>            tap the n-th notification that show printed
 *   alarm                       fire the next alarm that the app set
 *   device <name>               a Bluetooth LE device with that name comes near
 *   mic <level>                 the microphone's level (MediaRecorder.getMaxAmplitude, 0 to 32767)
 *   open <uri>                  open a link from another app (ACTION_VIEW, resolved by the manifest)
 *   result [<uri>]              the other app of the latest intent started for a result hands back
 *                               RESULT_OK, with the URI as its data when one is given (without
 *                               one, a camera's picture is written to its EXTRA_OUTPUT file)
 *   wait <seconds>              let that much time pass before the next command
 *   quit
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = { Start.Microphone.class, Start.MediaScanner.class })
public class Start
{
	private final ArrayDeque<ActivityController<? extends Activity>> mActivities = new ArrayDeque<ActivityController<? extends Activity>>();
	private final Map<Class<?>, ServiceController<? extends Service>> mServices = new HashMap<Class<?>, ServiceController<? extends Service>>();
	private final Map<Activity, Intent> mRequests = new HashMap<Activity, Intent>();
	private final Map<VideoView, Long> mVideoEnds = new HashMap<VideoView, Long>();
	private final List<Notification> mNotifications = new ArrayList<Notification>();
	private final List<String> mDevices = new ArrayList<String>();
	private Activity mResultCaller = null;
	private Intent mResultRequest = null;
	private Object mToast = null;
	private long mWaitUntil = 0;
	private int mScreens = 0;

	/** The microphone: Robolectric's MediaRecorder hears nothing, this one the level of the mic command. */
	@Implements(MediaRecorder.class)
	public static class Microphone extends ShadowMediaRecorder
	{
		static volatile int sLevel = 0;

		@Implementation
		protected int getMaxAmplitude()
		{
			return sLevel;
		}
	}

	/** The media scanner: Robolectric's media store has no scan call; here a file handed to the camera keeps its file URI. */
	@Implements(MediaStore.class)
	public static class MediaScanner extends ShadowMediaStore
	{
		@Implementation
		protected static Uri scanFile(ContentResolver resolver, File file)
		{
			return Uri.fromFile(file);
		}
	}

	public static void main(String[] args) throws Exception
	{
		StandInServerRule.runAndExit(Start.class);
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
		// It has Bluetooth LE, switched on, and the app may scan with it.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter bluetooth = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(bluetooth).setEnabled(true);
		// Its gallery holds pictures: those of stubs/data/images/photos, media ids 1 to 12 in name order.
		File[] photos = new File("stubs/data/images/photos").listFiles();
		Arrays.sort(photos);
		for (File photo : photos)
		{
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, photo.getName());
			values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			try (OutputStream out = app.getContentResolver().openOutputStream(app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)))
			{
				Files.copy(photo.toPath(), out);
			}
		}
		mActivities.push(Robolectric.buildActivity(mainActivity()).setup().windowFocusChanged(true));
		System.out.println("started " + mActivities.peek().get().getClass().getName() + "; commands: tap, touch, type, page, menu, back, show, notification, alarm, device, mic, open, result, wait, quit");
		long last = System.currentTimeMillis();
		while (!mActivities.isEmpty())
		{
			String command = null;
			if (last < mWaitUntil)
			{
				Thread.sleep(50);
			}
			else
			{
				command = commands.poll(50, TimeUnit.MILLISECONDS);
			}
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			handOnIntents();
			playVideos();
			// A device near is seen by the scan callbacks while the app scans.
			if (!mDevices.isEmpty() && !shadowOf(bluetooth).getLeScanCallbacks().isEmpty())
			{
				BluetoothDevice device = bluetooth.getRemoteDevice("00:11:22:33:44:55");
				for (String name : mDevices)
				{
					shadowOf(device).setName(name);
					for (BluetoothAdapter.LeScanCallback scan : new ArrayList<BluetoothAdapter.LeScanCallback>(shadowOf(bluetooth).getLeScanCallbacks()))
					{
						scan.onLeScan(device, -40, new byte[0]);
					}
				}
				mDevices.clear();
			}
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
				run(command);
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
			ShadowActivity.IntentForResult request = shadowOf(app).getNextStartedActivityForResult();
			boolean forResult = request != null && request.intent == intent && request.requestCode >= 0;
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
					ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).setup().windowFocusChanged(true);
					if (forResult)
					{
						mRequests.put(started.get(), intent);
					}
					mActivities.push(started);
				}
			}
			else
			{
				System.out.println("intent for another app: " + describe(intent));
				if (forResult)
				{
					// The other app hands its result back on the result command.
					mResultCaller = mActivities.peek().get();
					mResultRequest = intent;
				}
			}
		}
		while (!mActivities.isEmpty() && mActivities.peek().get().isFinishing())
		{
			Activity done = mActivities.pop().pause().destroy().get();
			Intent request = mRequests.remove(done);
			if (!mActivities.isEmpty())
			{
				// The activity that started it for a result gets its result and data.
				if (request != null)
				{
					shadowOf(mActivities.peek().get()).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
				}
				mActivities.peek().resume().windowFocusChanged(true);
			}
		}
	}

	/** A shown VideoView plays to its end after its length (at once without one), as a phone's player does. */
	private void playVideos()
	{
		long now = SystemClock.uptimeMillis();
		for (View view : mActivities.isEmpty() ? new ArrayList<View>() : shown(mActivities.peek().get().getWindow().getDecorView(), v -> v instanceof VideoView, new ArrayList<View>()))
		{
			VideoView video = (VideoView) view;
			if (!mVideoEnds.containsKey(video) && video(video) != null)
			{
				mVideoEnds.put(video, now + Math.max(0, video.getDuration()));
			}
			if (mVideoEnds.containsKey(video) && now >= mVideoEnds.get(video))
			{
				mVideoEnds.put(video, Long.MAX_VALUE);
				if (shadowOf(video).getOnCompletionListener() != null)
				{
					shadowOf(video).getOnCompletionListener().onCompletion(new MediaPlayer());
				}
			}
		}
	}

	/** The intent with its data and extras, an intent among them (a chooser's) described the same way. */
	private static String describe(Intent intent)
	{
		StringBuilder text = new StringBuilder(intent.toString());
		if (intent.getData() != null)
		{
			text.append(' ').append(intent.getData());
		}
		Bundle extras = intent.getExtras();
		for (String key : extras == null ? new TreeSet<String>() : new TreeSet<String>(extras.keySet()))
		{
			Object value = extras.get(key);
			text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]" : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
		}
		return text.toString();
	}

	private static String video(VideoView video)
	{
		return shadowOf(video).getVideoURIString() != null ? shadowOf(video).getVideoURIString() : shadowOf(video).getVideoPath();
	}

	private void run(String command) throws Exception
	{
		String[] words = command.split("\\s+");
		String rest = command.substring(words[0].length()).trim();
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = mActivities.peek().get();
		// The latest dialog, when it is shown over the top activity (Robolectric's removeDialog leaves it showing).
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog = dialog != null && dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == activity) ? dialog : null;
		View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		if (words[0].equals("tap") && words.length > 1)
		{
			View view = id(words[1]) == 0 ? find(root, v -> v instanceof TextView && rest.contentEquals(((TextView) v).getText()), 0) : find(root, v -> v.getId() == id(words[1]), id(words[1]));
			if (view == null)
			{
				System.out.println("no view " + rest);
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
			else if (id(words[1]) != 0)
			{
				view.performClick();
			}
			else
			{
				// A touch on a text goes to its clickable parent, or to its row of a list.
				while (!view.isClickable() && view.getParent() instanceof View && !(view.getParent() instanceof AdapterView))
				{
					view = (View) view.getParent();
				}
				if (view.getParent() instanceof AdapterView && !view.isClickable())
				{
					AdapterView<?> list = (AdapterView<?>) view.getParent();
					int position = list.getPositionForView(view);
					list.performItemClick(view, position, list.getItemIdAtPosition(position));
				}
				else
				{
					view.performClick();
				}
			}
		}
		else if (words[0].equals("touch") && words.length > 2)
		{
			// A finger down and up at that point of the screenshot, for what is drawn rather than a view (a calendar's day).
			long now = SystemClock.uptimeMillis();
			root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, Float.parseFloat(words[1]), Float.parseFloat(words[2]), 0));
			root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, Float.parseFloat(words[1]), Float.parseFloat(words[2]), 0));
		}
		else if (words[0].equals("type") && words.length > 1)
		{
			// Into the EditText named first, else into the shown one that has the focus, else the only one shown.
			View view = words.length > 2 && id(words[1]) != 0 ? find(root, v -> v.getId() == id(words[1]), id(words[1])) : null;
			String text = view != null ? rest.substring(words[1].length()).trim() : rest;
			List<View> fields = shown(root, v -> v instanceof EditText, new ArrayList<View>());
			if (view == null)
			{
				view = root.findFocus() instanceof EditText && root.findFocus().isShown() ? root.findFocus() : fields.size() == 1 ? fields.get(0) : null;
			}
			if (view instanceof EditText)
			{
				view.requestFocus();
				((EditText) view).append(text);
			}
			else
			{
				System.out.println("no text field for " + rest);
			}
		}
		else if (words[0].equals("page") && words.length > 2)
		{
			View view = find(root, v -> v.getId() == id(words[1]), id(words[1]));
			if (view instanceof ViewPager)
			{
				((ViewPager) view).setCurrentItem(Integer.parseInt(words[2]), false);
			}
			else if (view instanceof HorizontalPager)
			{
				((HorizontalPager) view).setCurrentPage(Integer.parseInt(words[2]));
			}
			else
			{
				System.out.println("no pager " + words[1]);
			}
		}
		else if (words[0].equals("menu") && words.length > 1)
		{
			Menu menu = new PopupMenu(activity, root).getMenu();
			activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
			activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
			MenuItem item = menu.findItem(id(words[1]));
			if (item == null)
			{
				System.out.println("no menu item " + words[1]);
			}
			else
			{
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
			}
		}
		else if (words[0].equals("back"))
		{
			if (dialog != null)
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
			if (ShadowToast.getLatestToast() != mToast)
			{
				mToast = ShadowToast.getLatestToast();
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			for (Notification notification : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			{
				if (!mNotifications.contains(notification))
				{
					mNotifications.add(notification);
					System.out.println("notification " + mNotifications.size() + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
				}
			}
			String file = "target/screen-" + (++mScreens) + ".png";
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			try (FileOutputStream out = new FileOutputStream(file))
			{
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screenshot: " + file);
		}
		else if (words[0].equals("notification") && words.length > 1)
		{
			// A tap on it sends its content intent.
			mNotifications.get(Integer.parseInt(words[1]) - 1).contentIntent.send();
		}
		else if (words[0].equals("alarm"))
		{
			ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
			if (alarms.peekNextScheduledAlarm() == null)
			{
				System.out.println("no alarm set");
			}
			else
			{
				alarms.fireAlarm(alarms.peekNextScheduledAlarm());
			}
		}
		else if (words[0].equals("device") && words.length > 1)
		{
			mDevices.add(rest);
		}
		else if (words[0].equals("mic") && words.length > 1)
		{
			Microphone.sLevel = Integer.parseInt(words[1]);
		}
		else if (words[0].equals("open") && words.length > 1)
		{
			app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(words[1])).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		else if (words[0].equals("result"))
		{
			if (mResultRequest == null)
			{
				System.out.println("no intent for another app waits for a result");
			}
			else
			{
				Intent request = mResultRequest;
				mResultRequest = null;
				Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
				if (words.length == 1 && output != null && ContentResolver.SCHEME_FILE.equals(output.getScheme()))
				{
					// The camera app writes the picture that it took (the gallery's first) where it was asked to.
					Files.copy(new File("stubs/data/images/photos/g1_p1.png").toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
				}
				shadowOf(mResultCaller).receiveResult(request, Activity.RESULT_OK, words.length > 1 ? new Intent().setData(Uri.parse(words[1])) : null);
			}
		}
		else if (words[0].equals("wait") && words.length > 1)
		{
			mWaitUntil = System.currentTimeMillis() + (long) (Double.parseDouble(words[1]) * 1000);
		}
		else
		{
			System.out.println("commands: tap <view id name> [item], tap <text>, touch <x> <y>, type [<view id name>] <text>, page <view id name> <n>, menu <item id name>, back, show, notification <n>, alarm, device <name>, mic <level>, open <uri>, result [<uri>], wait <seconds>, quit");
		}
		shadowOf(Looper.getMainLooper()).idle();
		handOnIntents();
	}

	private int id(String name)
	{
		Application app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
		if (id == 0)
		{
			id = app.getResources().getIdentifier(name, "id", "android");
		}
		return id;
	}

	/** The shown view that matches, one on the screen first; else, for an id, any view with it. */
	private View find(View root, Predicate<View> match, int id)
	{
		List<View> views = shown(root, match, new ArrayList<View>());
		for (View view : views)
		{
			if (view.getGlobalVisibleRect(new Rect()))
			{
				return view;
			}
		}
		return !views.isEmpty() ? views.get(0) : id != 0 ? root.findViewById(id) : null;
	}

	private List<View> shown(View view, Predicate<View> match, List<View> found)
	{
		if (view.isShown())
		{
			if (match.test(view))
			{
				found.add(view);
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			{
				shown(((ViewGroup) view).getChildAt(i), match, found);
			}
		}
		return found;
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
		if (view instanceof WebView && shadowOf((WebView) view).getLastLoadedUrl() != null)
		{
			System.out.println(indent + "web page: " + shadowOf((WebView) view).getLastLoadedUrl());
		}
		if (view instanceof VideoView && video((VideoView) view) != null)
		{
			System.out.println(indent + "video: " + video((VideoView) view));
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
