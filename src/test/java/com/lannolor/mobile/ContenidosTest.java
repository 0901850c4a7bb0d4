/*
 * Adds one city and opens its videos, blogs and satellite screens from the intents the main
 * screen's buttons start, each of which must carry the city's id. It counts item views two levels
 * deep in each content layout, waits for the video files and the satellite image, switches the
 * blogs tab, and checks the satellite file's size against the application's width and height.
 */
package com.lannolor.mobile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.manager.BlogManager;
import com.lannolor.mobile.model.Blog;
import com.lannolor.mobile.view.BlogListItemCustomView;
import com.lannolor.mobile.view.VideoCategoriaListItemCustomView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * The videos, the blogs and the satellite image of the selected city.
 */
public class ContenidosTest extends InfoclimaTestCase {

	/**
	 * Returns the started intent after checking its target screen and that it names city "8", the
	 * one the test adds.
	 */
	private Intent open(ScreenSlideActivity activity, int button, Class<?> screen) {
		activity.findViewById(button).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals("8", intent.getStringExtra("localidadId"));
		return intent;
	}

	/**
	 * Counts views of the given type among the children of each row. Every child of content must
	 * be a ViewGroup or the cast fails. For example, rows holding 2 and 1 matching views give 3.
	 */
	private int items(ViewGroup content, Class<?> type) {
		int n = 0;
		for (int i = 0; i < content.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) content.getChildAt(i);
			for (int j = 0; j < row.getChildCount(); j++) {
				n += type.isInstance(row.getChildAt(j)) ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void videosBlogsAndSatelliteOfTheSelectedCity() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "8");

		VideosActivity videos = Robolectric.buildActivity(VideosActivity.class,
				open(activity, R.id.imgVideo, VideosActivity.class)).setup().get();
		ViewGroup videoContent = (ViewGroup) videos.findViewById(R.id.videoCategoriaContent);
		assertEquals(3, items(videoContent, VideoCategoriaListItemCustomView.class));
		// The wait expects as many files in the city's video folder as the categories counted
		// above.
		final File thumb = new File(Application.getVideoPath() + "/8");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return thumb.list().length == 3;
			}
		});

		BlogsActivity blogs = Robolectric.buildActivity(BlogsActivity.class,
				open(activity, R.id.imgBlog, BlogsActivity.class)).setup().get();
		ViewGroup blogContent = (ViewGroup) blogs.findViewById(R.id.blogContent);
		int tiempoYCiencia = items(blogContent, BlogListItemCustomView.class);
		assertTrue(tiempoYCiencia > 0);
		blogs.findViewById(R.id.lblBlogsMenuTurismo).performClick();
		assertEquals(View.VISIBLE, blogs.findViewById(R.id.blogsMenuSelectorTurismo).getVisibility());
		assertEquals(View.INVISIBLE, blogs.findViewById(R.id.blogsMenuSelectorTiempoYCiencia).getVisibility());
		// Picks the blog whose code is "3". If several match, the last one wins; if none matches,
		// turismo stays null.
		Blog turismo = null;
		for (Blog blog : BlogManager.getByLocalidadId("8").values()) {
			turismo = blog.getCodigo().equals("3") ? blog : turismo;
		}
		assertEquals(turismo.getBlogEntradas().size(), items(blogContent, BlogListItemCustomView.class));
		// Child 1 of row 0 is taken as the first entry view. Its title may be shortened with
		// "...", so only that prefix is compared with the first sorted entry.
		View entrada = ((ViewGroup) blogContent.getChildAt(0)).getChildAt(1);
		assertTrue(turismo.getBlogEntradasOrdenadas().get(0).getTitulo().startsWith(
				text(entrada, R.id.lblBlogItemTitulo).replace("...", "")));

		final ImageView imgSatelite = (ImageView) Robolectric.buildActivity(SateliteActivity.class,
				open(activity, R.id.imgSatellite, SateliteActivity.class)).setup().get().findViewById(R.id.imgSatelite);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return imgSatelite.getDrawable() != null;
			}
		});
		File satelite = new File(Application.getSatelitePath() + "/8");
		// inJustDecodeBounds reads only the stored image's size, without loading pixels, into
		// outWidth and outHeight.
		BitmapFactory.Options size = new BitmapFactory.Options();
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(satelite.getPath(), size);
		assertEquals(Application.getWidth(), size.outWidth);
		assertEquals(Application.getHeight(), size.outHeight);
	}
}
