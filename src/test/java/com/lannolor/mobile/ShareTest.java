/*
 * Tests the main screen's share dialog in native graphics mode, so the screenshot is real. Option
 * 0 hands an image file to WhatsApp through a chooser, 1 and 2 post through the Facebook and
 * Twitter screens, and 3 sends a link. The post helper reads what was posted from files under
 * socialauth in app storage, and failures show a fixed toast. Other tests rotate with the dialog
 * open and run the Facebook screen with no screenshot.
 */
package com.lannolor.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Sharing the screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest extends InfoclimaTestCase {

	/**
	 * Clicks the share button, idles the main looper so the dialog fragment gets attached, then
	 * clicks the list row at the given position.
	 */
	private void share(ScreenSlideActivity activity, int option) throws Exception {
		activity.findViewById(R.id.imgShare).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("fragment_select_share");
		shadowOf((ListView) dialog.getDialog().findViewById(R.id.listShare)).performItemClick(option);
	}

	/**
	 * Each provider's folder must hold exactly two files. The post text is the file ending in
	 * .txt, read as UTF-8, and null is returned if no file ends that way.
	 */
	private String post(String provider) throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "socialauth/" + provider);
		String[] files = dir.list();
		assertEquals(2, files.length);
		for (String file : files) {
			if (file.endsWith(".txt")) {
				return new String(Files.readAllBytes(new File(dir, file).toPath()), "UTF-8");
			}
		}
		return null;
	}

	@Test
	public void sharesAScreenshotOrALinkOfTheSelectedCity() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "1");

		share(activity, 0);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		// The chooser wraps the real intent in EXTRA_INTENT, and the shared screenshot's file must
		// not be empty.
		Intent whatsapp = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", whatsapp.getPackage());
		assertTrue(new File(((Uri) whatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		share(activity, 1);
		Intent facebook = shadowOf(activity).getNextStartedActivity();
		assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
		final FacebookActivity facebookActivity = Robolectric.buildActivity(FacebookActivity.class, facebook).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return facebookActivity.isFinishing();
			}
		});
		assertEquals("La publicación se realizo con éxito!!!", lastMessage());
		assertEquals("Ultimo estado del tiempo en La Plata", post("facebook"));

		// The Twitter post starts no screen the test can wait on, so the count of shown toasts is
		// kept and the wait ends at the next toast.
		final int toasts = ShadowToast.shownToastCount();
		share(activity, 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals("La publicación se realizo con éxito!!!", lastMessage());
		assertEquals("Ultimo estado del tiempo en La Plata", post("twitter"));

		share(activity, 3);
		Intent link = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("La Plata"));
		// The link ends with the city's id as the l query parameter, here 1 for La Plata.
		assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).endsWith("?l=1"));
	}

	@Test
	public void aTwitterPostThatFailsSaysSo() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "1");
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "socialauth");
		folder.mkdirs();
		// the post cannot be written where the sign-in stand-in keeps Twitter's posts
		new File(folder, "twitter").createNewFile();
		final int toasts = ShadowToast.shownToastCount();
		share(activity, 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals("No se pudo realizar la publicación. Por favor intente mas tarde.", lastMessage());
		// The failure must also dismiss the main screen's progress dialog.
		assertFalse(activity.progressDialog.isShowing());

		// Authorizing from a fresh TwitterActivity must also end with the same failure toast.
		final TwitterActivity twitter = Robolectric.buildActivity(TwitterActivity.class).setup().get();
		twitter.findViewById(R.id.btnTwitterAuthorize).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return twitter.isFinishing();
			}
		});
		assertEquals("No se pudo realizar la publicación. Por favor intente mas tarde.", lastMessage());
	}

	@Test
	public void theShareDialogOutlivesARotation() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "1");
		activity.findViewById(R.id.imgShare).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// recreate() destroys and rebuilds the activity as a rotation does. The dialog fragment is
		// looked up again by tag on the new activity, and its option 3 must still start the link
		// share.
		activity = controller.recreate().get();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("fragment_select_share");
		shadowOf((ListView) dialog.getDialog().findViewById(R.id.listShare)).performItemClick(3);
		Intent link = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("La Plata"));
	}

	@Test
	public void aShareWithNoScreenshotFails() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "1");
		// The Facebook screen is started directly, without the screenshot the share flow takes, so
		// it must finish with the failure toast.
		final FacebookActivity facebookActivity = Robolectric.buildActivity(FacebookActivity.class,
				new Intent(activity, FacebookActivity.class).putExtra("localidadId", "1")).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return facebookActivity.isFinishing();
			}
		});
		assertEquals("No se pudo realizar la publicación. Por favor intente mas tarde.", lastMessage());
	}
}
