package com.lannolor.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		FileWriter w = new FileWriter(new File(dir, "infoclima.properties"));
		w.write("SERVER_URL=" + serverUrl() + "\n");
		w.close();
	}

	/** Lets background work and the main looper run until the condition holds (10 s at most). */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("timed out");
	}

	protected static ScreenSlideActivity startApp() throws Exception {
		final ScreenSlideActivity activity = Robolectric.buildActivity(ScreenSlideActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(R.id.imgSplash).getVisibility() == android.view.View.GONE;
			}
		});
		return activity;
	}
}
