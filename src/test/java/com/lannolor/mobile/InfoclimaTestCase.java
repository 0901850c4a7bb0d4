/*
 * Base class of the Robolectric tests. Before each test it writes the server address into
 * infoclima.properties in external storage and clears the device ids kept in Application statics.
 * Tests then start ScreenSlideActivity through startApp or startRegisteredApp, add cities, and use
 * waitFor to run the main looper until background results show. The page, text and lastMessage
 * helpers read the resulting views and toasts, and controller keeps the last main screen so tests
 * can pause, resume or recreate it.
 */
package com.lannolor.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.manager.BlogManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.concurrent.Callable;

/**
 * Starts the weather service stand-in once (stubs/server) and points the app at it through
 * infoclima.properties, as a user would configure it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class InfoclimaTestCase {

	/**
	 * The address is kept in a system property, so the Python server process starts once per JVM
	 * and later calls reuse it; a shutdown hook stops that process. The URL is the first output
	 * line of the process with everything before "http" dropped.
	 */
	protected static String serverUrl() throws Exception {
		String url = System.getProperty("infoclima.test.server");
		if (url == null) {
			final Process server = new ProcessBuilder("python3", "stubs/server/weather_service.py", "0")
					.redirectErrorStream(true).start();
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					server.destroy();
				}
			});
			String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
			url = line.substring(line.indexOf("http"));
			System.setProperty("infoclima.test.server", url);
		}
		return url;
	}

	@Before
	public void pointAtServer() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "infoclima");
		dir.mkdirs();
		// Rewritten before every test, so each test starts pointing at the same server.
		FileWriter w = new FileWriter(new File(dir, "infoclima.properties"));
		w.write("SERVER_URL=" + serverUrl() + "\n");
		w.close();
		// Application keeps these in statics, which outlive a test
		Application.setGcmId(null);
		Application.setDeviceId(null);
	}

	/** Lets background work and the main looper run until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// 500 rounds with a 20 ms sleep give the 10 s limit. Idling the main looper before each
		// check lets posted UI work run, and a check that throws ends the wait with that
		// exception.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	/** Starts the app twice, so that the device is registered with the service. */
	protected static ScreenSlideActivity startRegisteredApp() throws Exception {
		// The first start's activity is dropped. The wait then polls DEVICE_ID, where the empty
		// default means not yet registered.
		startApp();
		ScreenSlideActivity activity = startApp();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !RuntimeEnvironment.getApplication().getSharedPreferences("INFOCLIMA", 0)
						.getString("DEVICE_ID", "").equals("");
			}
		});
		return activity;
	}

	/** Adds the city as a tap in the city lists does, and waits for its videos and blogs. */
	protected static void addCity(ScreenSlideActivity activity, final String localidadId) throws Exception {
		activity.addLocalidad(localidadId);
		addCityWaits(localidadId);
	}

	/**
	 * Three stored blogs for the city mark the add as finished. Tests that add a city by tapping a
	 * list row call this directly.
	 */
	protected static void addCityWaits(final String localidadId) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return BlogManager.getByLocalidadId(localidadId).size() == 3;
			}
		});
	}

	/** The pager's page that shows the named city. */
	protected static View page(Activity activity, String nombre) {
		ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
		// Only the pager's current child views are searched, so a page the pager has not built yet
		// is not found.
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView lbl = (TextView) pager.getChildAt(i).findViewById(R.id.lblLocalidadNombre);
			if (lbl != null && lbl.getText().toString().equals(nombre)) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page for " + nombre);
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String lastMessage() {
		// Reads the toastText view of the latest toast, so this works only for toasts built with
		// that custom layout.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
	}

	/** The last started main screen, to pause and resume it. */
	protected static ActivityController<ScreenSlideActivity> controller;

	/**
	 * setup() runs the activity through create, start and resume. The wait ends when the splash
	 * image is GONE, which the tests take to mean the app is ready.
	 */
	protected static ScreenSlideActivity startApp() throws Exception {
		controller = Robolectric.buildActivity(ScreenSlideActivity.class).setup();
		final ScreenSlideActivity activity = controller.get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.imgSplash).getVisibility() == android.view.View.GONE;
			}
		});
		return activity;
	}
}
