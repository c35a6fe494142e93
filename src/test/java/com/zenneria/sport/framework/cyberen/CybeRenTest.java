/*
 * Runs a Framework activity with Bluetooth LE available and feeds it fake LE scan results whose
 * device names carry Sonic codes. Each code must put its content fragment in the main view, the
 * sonic tab must list the content and replay it, and an engagement event must reach the localhost
 * server. Order matters: Sonic is shut down, the activity is set up, SonicService is started by
 * hand from the intent the activity sent, and codes are heard only once a scan callback exists. A
 * second test checks that the sonic UI tab's options menu offers a reset item that the activity
 * handles.
 */
package com.zenneria.sport.framework.cyberen;

import static com.zenneria.sport.framework.TabTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.cyberen.sdk.core.Sonic;
import com.cyberen.sdk.core.SonicService;
import com.cyberen.sdk.core.internal.SonicInternal;
import com.zenneria.StandInServerRule;
import com.zenneria.sport.framework.Framework;
import com.zenneria.sport.framework.R;
import com.zenneria.sport.framework.TabTests;
import com.zenneria.sport.framework.feature.FeatureFragment;
import com.zenneria.sport.framework.videos.VideoViewFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class CybeRenTest
{
	@ClassRule
	public static StandInServerRule sServer = new StandInServerRule();

	@Test
	public void aBluetoothCodeReachesThePerformedContentThroughFramework() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Feature, permissions and adapter state are set before the activity is built, so they are
		// in place when it starts Sonic.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);
		// a Framework of another test, never destroyed, leaves Sonic initialized with its application
		Sonic.get().shutdown();

		ActivityController<Framework> controller = Robolectric.buildActivity(Framework.class).setup();
		Framework framework = controller.get();
		waitUntil(() -> SonicInternal.getInternal().isUsingBluetooth());
		Intent intent;
		// Skips started services until SonicService's intent; the condition does all the work, so
		// the body is empty. If no such service was started, intent ends null.
		while ((intent = shadowOf(app).getNextStartedService()) != null
			&& (intent.getComponent() == null || !intent.getComponent().getClassName().equals(SonicService.class.getName())))
		{
		}
		// Robolectric records started services without running them, so the service is created and
		// sent the captured intent here.
		ServiceController<SonicService> service = Robolectric.buildService(SonicService.class, intent).create().startCommand(0, 1);
		// A code can only be heard through a registered scan callback, so the test waits for one.
		waitUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());

		// Sonic2A must show a video fragment whose filename argument is sonic_video_1, with the
		// sonic tab visible.
		hear(adapter, "Sonic2A");
		waitUntil(() -> shown(framework) instanceof VideoViewFragment);
		assertEquals("sonic_video_1", shown(framework).getArguments().getString("filename"));
		assertEquals(View.VISIBLE, framework.findViewById(R.id.sonic).getVisibility());

		hear(adapter, "Sonic2B");
		// Team colors hides the tab bar, and the next code, which shows FeatureFragment, brings it
		// back.
		waitUntil(() -> shown(framework) instanceof CybeRenTeamColorsFragment);
		assertEquals(View.GONE, framework.findViewById(R.id.tab_bar).getVisibility());
		hear(adapter, "Sonic2C");
		waitUntil(() -> shown(framework) instanceof FeatureFragment);
		assertEquals(View.VISIBLE, framework.findViewById(R.id.tab_bar).getVisibility());

		// the sonic tab lists the active content; a row performs its content again
		framework.findViewById(R.id.sonic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) framework.findViewById(R.id.list_view);
		// Three rows are expected after the three codes heard.
		assertEquals(3, list.getCount());
		// Only laid-out children are searched, and the matching child index is used as the click
		// position.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			if ("Goal of the week".contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText()))
			{
				shadowOf(list).performItemClick(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(framework) instanceof VideoViewFragment);

		// The expected fragment of the event JSON holds the action, the app GUID and this device's
		// id, as the server's event text should contain it.
		String engaged = "\"action\":\"ACTIVATION_ENGAGED\",\"appGuid\":\"framework-guid\",\"deviceGuid\":\""
			+ SonicInternal.getInternal().getDeviceId(app) + "\"";
		// sentEvents returns an empty string on any failure, so the wait simply polls again.
		waitUntil(() -> sentEvents().contains(engaged));
		service.destroy();
		controller.pause().stop().destroy();
	}

	@Test
	public void theSonicUiTabsMenuOffersTheResetThatItHandles()
	{
		Framework framework = TabTests.openTab(R.id.sonicUI);
		// The PopupMenu only supplies an empty Menu; onCreatePanelMenu fills it with the current
		// tab's options.
		Menu menu = new PopupMenu(framework, framework.findViewById(R.id.main_view)).getMenu();
		framework.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		MenuItem reset = menu.findItem(R.id.sonic_options_reset_item);
		// onMenuItemSelected returns true only when the activity handles the item.
		assertTrue(reset != null && framework.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, reset));
	}

	private static void hear(BluetoothAdapter adapter, String name)
	{
		// The same address is used every time, so each code comes from one device whose name
		// changes.
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName(name);
		// The first registered callback gets RSSI -40 and an empty scan record, so only the device
		// name carries the code.
		shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(device, -40, new byte[0]);
	}

	private static Fragment shown(Framework framework)
	{
		return framework.getSupportFragmentManager().findFragmentById(R.id.main_view);
	}

	private static String sentEvents()
	{
		// Reads the events the server has recorded as UTF-8 text.
		try (InputStream in = new URL("http://localhost:" + StandInServerRule.PORT + "/sonic/events").openStream())
		{
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		catch (Exception e)
		{
			return "";
		}
	}
}
