/*
 * Tests the background refresh. AlarmReceiver starts SchedulingService and takes a wake lock, and
 * the service's onHandleIntent refreshes every stored city only when the preference appIsRunning
 * is "no". Each test stores city 5 through the app, alters or checks its stored data, and runs the
 * service by hand. It then reloads through Application.initialize to see what was saved.
 */
package com.lannolor.mobile.scheduler;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.PowerManager;

import com.lannolor.mobile.InfoclimaTestCase;
import com.lannolor.mobile.ScreenSlideActivity;
import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.manager.BlogManager;
import com.lannolor.mobile.manager.ConfiguracionManager;
import com.lannolor.mobile.manager.LocalidadManager;
import com.lannolor.mobile.manager.VideoCategoriaManager;
import com.lannolor.mobile.model.ClimaActual;
import com.lannolor.mobile.model.Localidad;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The background refresh.
 */
public class SchedulingServiceTest extends InfoclimaTestCase {

	@Test
	public void theAlarmRefreshesEveryStoredCityWhileTheAppIsNotRunning() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "5");
		controller.pause().stop().destroy();
		SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("INFOCLIMA", 0);
		// Destroying the activity through its controller leaves appIsRunning at "no", the state in
		// which the refresh runs.
		assertEquals("no", settings.getString("appIsRunning", ""));
		// stale data, as if it had been stored long ago
		Localidad stored = LocalidadManager.getSeleccionadas().get("5");
		stored.getClimaActual().setTemperaturaGrados("-40");
		stored.getClimaActual().setClimaOK("Y");
		LocalidadManager.update(stored);
		// Removing one of the 3 video categories lets the count of 3 afterwards show that they
		// were fetched again.
		VideoCategoriaManager.getByLocalidadId("5").values().iterator().next().delete();
		// A zero last-update time for city 5 lets the later check see that the service set a new
		// one.
		settings.edit().putLong("ultimaActualizacion-5", 0).commit();
		// Saved so the test can check that the refresh writes a new global last-update value.
		String lastUpdate = ConfiguracionManager.getLastUpdate().getValor();

		new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(SchedulingService.class.getName(), service.getComponent().getClassName());
		PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wakeLock.isHeld());
		// Robolectric records a started service without running it, so the service is built here
		// and handed the same intent.
		Robolectric.buildService(SchedulingService.class, service).create().get().onHandleIntent(service);

		// The service has released the receiver's wake lock by the time it returns.
		assertFalse(wakeLock.isHeld());
		// Reloads Application's state from the database, so the values checked next are those the
		// service stored.
		Application.initialize(RuntimeEnvironment.getApplication());
		ClimaActual clima = LocalidadManager.getSeleccionadas().get("5").getClimaActual();
		assertFalse(clima.getTemperaturaGrados().equals("-40"));
		assertTrue(clima.isClimaOK());
		assertEquals(3, VideoCategoriaManager.getByLocalidadId("5").size());
		assertTrue(settings.getLong("ultimaActualizacion-5", 0) > 0);
		assertFalse(ConfiguracionManager.getLastUpdate().getValor().equals(lastUpdate));
	}

	@Test
	public void anOfflineRefreshKeepsTheStoredBlogsAndVideos() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "5");
		controller.pause().stop().destroy();
		// nothing listens on port 1, so every request fails as it does offline
		FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "infoclima/infoclima.properties"));
		w.write("SERVER_URL=http://127.0.0.1:1\n");
		w.close();

		Intent service = new Intent(RuntimeEnvironment.getApplication(), SchedulingService.class);
		Robolectric.buildService(SchedulingService.class, service).create().get().onHandleIntent(service);
		Application.initialize(RuntimeEnvironment.getApplication());
		// The 3 blogs and 3 video categories stored before the failed run remain.
		assertEquals(3, BlogManager.getByLocalidadId("5").size());
		assertEquals(3, VideoCategoriaManager.getByLocalidadId("5").size());

		try {
			BlogManager.loadByLocalidades(LocalidadManager.getSeleccionadas().values());
			// Called directly, loadByLocalidades passes the IOException up, and the stored blogs
			// are still not cleared.
			fail();
		} catch (IOException e) {
		}
		assertEquals(3, BlogManager.getByLocalidadId("5").size());
	}

	@Test
	public void nothingIsRefreshedWhileTheAppIsRunning() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "5");
		Localidad stored = LocalidadManager.getSeleccionadas().get("5");
		stored.getClimaActual().setTemperaturaGrados("-40");
		LocalidadManager.update(stored);
		Intent service = new Intent(activity, SchedulingService.class);
		Robolectric.buildService(SchedulingService.class, service).create().get().onHandleIntent(service);
		// The app is still running, so the service leaves the stored -40 as it is.
		assertEquals("-40", LocalidadManager.getSeleccionadas().get("5").getClimaActual().getTemperaturaGrados());
	}
}
