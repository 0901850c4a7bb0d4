/*
 * Covers the photo flow. A picture taken from the main screen is written under the city's folder,
 * and its name stays in the INFOCLIMA preferences until the resumed main screen stores it in
 * FotoManager. A capture with no decodable image saves nothing. A published photo appears in the
 * main screen's photo strip only after a delay.
 */
package com.lannolor.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.manager.FotoManager;
import com.lannolor.mobile.model.Foto;
import com.lannolor.mobile.provider.Images;
import com.lannolor.mobile.restful.client.FotoClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * Taking a photo that is published, and the strip of a city's photos.
 */
public class FotoTest extends InfoclimaTestCase {

	@Test
	public void aPhotoIsStoredUnderItsCityAndPublishedBackOnThePages() throws Exception {
		final ScreenSlideActivity activity = startRegisteredApp();
		addCity(activity, "10");
		// The camera screen is started asynchronously, so the test peeks until an intent is
		// queued, then takes it.
		activity.findViewById(R.id.imgCamera).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(activity).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(TakeSoundPictureActivity.class.getName(), intent.getComponent().getClassName());
		// The main screen stays paused while the camera screen runs and is resumed afterwards, so
		// the pending picture is handled on that resume.
		controller.pause();

		// pause() then resume() runs the camera screen through a second resume, as when it comes
		// back to the front. Exactly one PicturePreview must remain in the layout afterwards.
		TakeSoundPictureActivity camera = Robolectric.buildActivity(TakeSoundPictureActivity.class, intent).setup()
				.pause().resume().get();
		ViewGroup preview = (ViewGroup) camera.findViewById(R.id.picturePreview);
		int previews = 0;
		for (int i = 0; i < preview.getChildCount(); i++) {
			previews += preview.getChildAt(i) instanceof PicturePreview ? 1 : 0;
		}
		assertEquals(1, previews);
		camera.findViewById(R.id.ivTakeSoundPicture).performClick();
		assertTrue(camera.isFinishing());
		// The saved file's name comes from the "pictureToSave" key of the INFOCLIMA preferences.
		// The file sits in the city's folder under the photo path.
		final SharedPreferences settings = RuntimeEnvironment.getApplication().getSharedPreferences("INFOCLIMA", 0);
		String fotoNombre = settings.getString("pictureToSave", "");
		assertTrue(new File(Application.getFotoPath() + "/10/" + fotoNombre).exists());

		controller.resume();
		// Once the main screen resumes, the key is emptied, and the test takes that as the end of
		// the upload.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return settings.getString("pictureToSave", "").equals("");
			}
		});
		Foto foto = FotoManager.getByLocalidadId("10").get(fotoNombre);
		assertEquals("Piriapolis", foto.getLocalidadNombre());
		// The city's published photos are fetched from the service and loaded into the Images
		// arrays, which must hold exactly this one photo.
		FotoManager.populateImagesProvider(FotoClient.getByLocalidad("10"));
		assertEquals(1, Images.imageUrls.length);
		assertEquals("Piriapolis", Images.imageLocalidades[0]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPictureThatCannotBeDecodedIsNotSaved() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "10");
		// the camera of the host hands over no image data
		TakeSoundPictureActivity camera = Robolectric.buildActivity(TakeSoundPictureActivity.class,
				new Intent(activity, TakeSoundPictureActivity.class).putExtra("localidadId", "10")).setup().get();
		// NATIVE graphics mode makes decoding real, so the missing image cannot be decoded. The
		// screen shows a toast, finishes, and leaves no pending name.
		camera.findViewById(R.id.ivTakeSoundPicture).performClick();
		assertEquals("No se pudo guardar la foto", lastMessage());
		assertTrue(camera.isFinishing());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("INFOCLIMA", 0).getString("pictureToSave", ""));
	}

	@Test
	public void theSelectedCitysPublishedPhotosAreShownFiveSecondsLater() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "2");
		// Three arbitrary bytes are written in city "2"'s photo folder and published directly
		// through FotoClient before the main screen starts.
		File picture = new File(Application.getFotoPath() + "/2/1");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		Foto foto = new Foto();
		foto.setLocalidadId("2");
		foto.setDeviceId("test");
		assertTrue(FotoClient.publish(foto, picture.getPath()));

		activity = startApp();
		final ViewGroup lyFotosContent = (ViewGroup) activity.findViewById(R.id.lyFotosContent);
		// The strip starts empty and fills only after a delay. The check requires at least 4000
		// ms, which leaves slack against the five seconds in the test's name.
		assertEquals(0, lyFotosContent.getChildCount());
		long start = System.currentTimeMillis();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return lyFotosContent.getChildCount() > 0;
			}
		});
		assertTrue(System.currentTimeMillis() - start >= 4000);
		ViewGroup grid = (ViewGroup) lyFotosContent.findViewById(R.id.lyImageGrid);
		assertEquals(1, grid.getChildCount());
		assertEquals("Mar del Plata", text(grid.getChildAt(0), R.id.lblFotoLocalidad));
	}
}
