/*
 * Checks the app's first starts through the base class's startApp, startRegisteredApp and addCity
 * helpers. The first test asserts what a fresh install leaves: 2 countries and 5 provinces, a
 * one-page pager, one alarm, and a registration id not yet confirmed on the server. It then checks
 * what a second, registered start adds. The second test stores a city, restarts, and checks that
 * the help overlay shows only once.
 */
package com.lannolor.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;
import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.Pais;
import com.lannolor.mobile.model.Provincia;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start.
 */
public class StartTest extends InfoclimaTestCase {

	@Test
	public void firstStartsSeedTheDatabaseScheduleOnceAndRegisterTheDevice() throws Exception {
		ScreenSlideActivity activity = startApp();
		assertEquals(2, new Pais().getAll().size());
		assertEquals(5, new Provincia().getAll().size());
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(View.GONE, activity.findViewById(R.id.lyBtnsLeft).getVisibility());
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());
		assertFalse(GCMRegistrar.getRegistrationId(activity).equals(""));
		assertFalse(GCMRegistrar.isRegisteredOnServer(activity));

		// The first start's alarm is cancelled here, so the count of 0 after the second start
		// shows that the second start schedules none.
		alarmManager.cancel(shadowOf(alarmManager).getNextScheduledAlarm().operation);
		startRegisteredApp();
		// INFOCLIMA is the preference file whose GCM and device ids are compared with GCMRegistrar
		// and Application.
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("INFOCLIMA", 0);
		assertEquals(GCMRegistrar.getRegistrationId(activity), settings.getString("GCM_ID", ""));
		assertTrue(GCMRegistrar.isRegisteredOnServer(activity));
		assertEquals(settings.getString("DEVICE_ID", ""), Application.getDeviceId());
		assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
		// seeding is not repeated on a later start
		assertEquals(5, new Provincia().getAll().size());
	}

	@Test
	public void storedCitiesBecomePagesAndTheHelpShowsOnce() throws Exception {
		addCity(startApp(), "3");
		ScreenSlideActivity activity = startApp();
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.pager)).getAdapter().getCount());
		// Page 0 holds no city, so Cordoba, the one stored city, is on page 1, where the restarted
		// pager opens.
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
		assertEquals("Cordoba", Application.getLocalidadSelected().getNombre());
		View help = activity.findViewById(R.id.helpLocalidad);
		assertEquals(View.VISIBLE, help.getVisibility());
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());
		// A new activity keeps the help hidden, so the tap's dismissal outlives the view.
		assertEquals(View.GONE, startApp().findViewById(R.id.helpLocalidad).getVisibility());
	}
}
