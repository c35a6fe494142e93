package com.zenneria.sport.framework.videos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.zenneria.sport.framework.videos.ExclusiveGateParameters.PASSWORD_TYPE;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExclusiveGateParametersTest
{
	private static final long HOUR = 3600000L;

	@Test
	public void theCarrierGatePassesOnlyTheListedOperators()
	{
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		ExclusiveGateParameters gates = new ExclusiveGateParameters();
		shadowOf(phone).setNetworkOperator("20801");
		assertTrue(gates.passAllGates());

		gates.enableCarrierGate(true);
		assertFalse(gates.passAllGates());
		shadowOf(phone).setNetworkOperator("310260");
		assertTrue(gates.passAllGates());
	}

	@Test
	public void theTimeGatePassesOnlyInsideItsWindow()
	{
		long now = System.currentTimeMillis();
		ExclusiveGateParameters gates = new ExclusiveGateParameters();
		gates.setTimeGate(new Date(now - HOUR), new Date(now + HOUR));
		assertTrue(gates.passAllGates());

		gates.setTimeGate(new Date(now - 2 * HOUR), new Date(now - HOUR));
		assertFalse(gates.passAllGates());
		gates.setTimeGate(new Date(now + HOUR), new Date(now + 2 * HOUR));
		assertFalse(gates.passAllGates());
	}

	@Test
	public void theLocationGatePassesOnlyWithinItsRadiusOfTheLastFix()
	{
		LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		ExclusiveGateParameters gates = new ExclusiveGateParameters();
		gates.setLocationGate(43.6332, -79.4186, 1000);
		assertFalse(gates.passAllGates());

		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(43.6400);
		fix.setLongitude(-79.4186);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		assertTrue(gates.passAllGates());

		fix.setLatitude(43.7000);
		shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
		assertFalse(gates.passAllGates());
	}

	@Test
	public void theRightPasswordIsRememberedForItsTimeWindowOrForTheDay()
	{
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
		long now = System.currentTimeMillis();
		ExclusiveGateParameters gates = new ExclusiveGateParameters();
		gates.setPasswordGate("letmein");
		gates.setTimeGate(new Date(now - HOUR), new Date(now + HOUR));
		assertTrue(gates.isPasswordGated(PASSWORD_TYPE.EXCLUSIVE_VIDEO));
		assertFalse(gates.passPasswordGate(PASSWORD_TYPE.EXCLUSIVE_VIDEO, "guess"));
		assertTrue(gates.isPasswordGated(PASSWORD_TYPE.EXCLUSIVE_VIDEO));

		assertTrue(gates.passPasswordGate(PASSWORD_TYPE.EXCLUSIVE_VIDEO, "letmein"));
		assertFalse(gates.isPasswordGated(PASSWORD_TYPE.EXCLUSIVE_VIDEO));
		assertTrue(gates.isPasswordGated(PASSWORD_TYPE.IN_BOWL_CONTENT));

		// a new window asks again; without a window the token lasts the day
		ExclusiveGateParameters next = new ExclusiveGateParameters();
		next.setPasswordGate("letmein");
		next.setTimeGate(new Date(now - HOUR), new Date(now + 2 * HOUR));
		assertTrue(next.isPasswordGated(PASSWORD_TYPE.EXCLUSIVE_VIDEO));

		ExclusiveGateParameters daily = new ExclusiveGateParameters();
		daily.setPasswordGate("letmein");
		assertTrue(daily.passPasswordGate(PASSWORD_TYPE.IN_BOWL_CONTENT, "letmein"));
		assertFalse(daily.isPasswordGated(PASSWORD_TYPE.IN_BOWL_CONTENT));
	}
}
