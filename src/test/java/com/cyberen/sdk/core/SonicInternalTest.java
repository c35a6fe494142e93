/*
 * Robolectric tests of the Sonic core SDK. Before each test the singleton is shut down and
 * initialized again with the test application and a recording client, and the test waits until the
 * client reports ENABLED. One test feeds in a Bluetooth LE scan hit and checks the activation and
 * content it produces. One points the HTTP layer at an unused port and checks that a heard code
 * still yields an activation. One checks that a heard code's event is posted to the local server
 * and then removed from the database.
 */
package com.cyberen.sdk.core;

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
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import com.cyberen.sdk.core.internal.SonicInternal;
import com.cyberen.sdk.core.internal.db.DatabaseHelper;
import com.cyberen.sdk.core.internal.tasks.HTTPTask;
import com.cyberen.sdk.core.objects.SonicActivation;
import com.cyberen.sdk.core.objects.SonicContent;
import com.cyberen.sdk.core.objects.SonicLocation;
import com.zenneria.StandInServerRule;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SonicInternalTest {

	/** Says yes to every code and keeps what it receives. */
	static class Client implements SonicClient {
		/**
		 * Filled by SDK callbacks after the code is heard, so the tests poll it with waitUntil
		 * instead of reading it right away.
		 */
		final List<SonicActivation> activations = new ArrayList<SonicActivation>();
		SonicSdkStatus status;

		public boolean didHearCode(Sonic sonic, String code, long timeIndex) { return true; }
		public void deletedContentWithIdentifier(Integer id) { }
		public void cacheOfflineContent(Sonic sonic, List<SonicContent> contents) { }
		public void didReceiveActivations(Sonic sonic, List<SonicActivation> received) { activations.addAll(received); }
		public void didStatusChange(SonicSdkStatus sdkStatus) { status = sdkStatus; }
		public void geoFencesUpdated(List<SonicLocation> locations) { }
		public void geoFenceEntered(SonicLocation location) { }
		public void geoFenceExited(SonicLocation location) { }
	}

	private final Client mClient = new Client();
	private final Application mApp = RuntimeEnvironment.getApplication();

	@Rule
	public final StandInServerRule mServer = new StandInServerRule();

	@Before
	public void initialize() throws Exception {
		// A test that started Framework and never destroyed it leaves the singleton initialized
		// with that test's application; initialize would then keep it.
		Sonic.get().shutdown();
		Sonic.get().initialize(mApp, mClient, "test-app");
		// initialize finishes later than it returns, so no test calls the SDK until the client has
		// seen ENABLED.
		waitUntil(() -> mClient.status == SonicSdkStatus.ENABLED);
	}

	@After
	public void shutdown() {
		// Also shut down after each test, so the next test does not find the singleton still
		// running.
		Sonic.get().shutdown();
	}

	@Test
	public void bluetoothCodeReachesTheActivation() throws Exception {
		// The package manager, permission and adapter shadows are set so that the SDK sees a
		// device with BLE, with both Bluetooth permissions granted and the adapter on.
		shadowOf(mApp.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(mApp).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		BluetoothAdapter adapter = ((BluetoothManager) mApp.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		shadowOf(adapter).setEnabled(true);

		Sonic.get().startListening();
		// startListening only requests the service and Robolectric does not run it, so the test
		// builds the service from the started intent and calls create and startCommand itself.
		SonicService service = Robolectric.buildService(SonicService.class, shadowOf(mApp).getNextStartedService()).create().startCommand(0, 1).get();
		// The LE scan callback is registered later, so the test waits until one exists before
		// sending it a result.
		waitUntil(() -> !shadowOf(adapter).getLeScanCallbacks().isEmpty());

		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("Sonic2A");
		// Hands the registered callback a scan result for the named device, with a signal strength
		// of -40 and an empty scan record.
		shadowOf(adapter).getLeScanCallbacks().iterator().next().onLeScan(device, -40, new byte[0]);
		waitUntil(() -> !mClient.activations.isEmpty());

		SonicActivation activation = mClient.activations.get(0);
		assertEquals(42, activation.getBeaconCode());
		assertEquals("LOCAL_VIDEO", activation.getContent().getTypeAlias());
		assertEquals("sonic_video_1", activation.getContent().getField("FILENAME"));
		// The activation's content also shows up as the single active content.
		assertEquals(1, Sonic.get().getAllActiveContent().size());
		// The service was built by hand, so the test destroys it by hand.
		service.onDestroy();
	}

	@Test
	public void unreachableServerFallsBackToTheStoredSchedule() throws Exception {
		// Nothing listens on port 1, so each request fails and the activation has to come from
		// data the SDK already holds.
		HTTPTask.URL_SERVER = "http://localhost:1/sonic";
		SonicInternal.getInternal().heardCode(0x2B, -1);
		waitUntil(() -> !mClient.activations.isEmpty());

		assertEquals("COLOR FLASH GO", mClient.activations.get(0).getContent().getTypeAlias());
		assertEquals(1, mClient.activations.size());
	}

	@Test
	public void eventsAreSentThenDeleted() throws Exception {
		SonicInternal.getInternal().heardCode(0x2C, 10);
		String deviceId = SonicInternal.getInternal().getDeviceId(mApp);
		// The event table emptying shows that the event was handled and deleted, and the lines
		// below check that it reached the server.
		waitUntil(() -> !mClient.activations.isEmpty() && eventCount() == 0);

		String sent;
		// Fetches the server's events path and checks that the body holds this device's id and the
		// SIGNAL_HEARD action.
		try (InputStream in = new URL("http://localhost:8765/sonic/events").openStream()) {
			sent = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		assertTrue(sent.contains("\"deviceGuid\":\"" + deviceId + "\""));
		assertTrue(sent.contains("\"action\":\"SIGNAL_HEARD\""));
	}

	private static long eventCount() {
		DatabaseHelper db = DatabaseHelper.get();
		try {
			return db.getEventDao().countOf();
		} catch (SQLException ex) {
			throw new IllegalStateException(ex);
		} finally {
			// In finally, so the helper taken by get is released even when countOf throws.
			DatabaseHelper.release();
		}
	}
}
