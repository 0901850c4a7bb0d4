/*
 * Runs the app under Robolectric with native graphics, adds city "7" and taps the help overlay
 * away. It then draws the decor view into an ARGB bitmap, prints the text of every visible
 * TextView found by a depth-first walk of the view tree, and saves the bitmap as a PNG.
 */
package com.lannolor.mobile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start example (see README): the app under Robolectric against the weather service
 * stand-in. It adds Montevideo as a tap in the city list would, taps the help away, prints the
 * texts the main screen shows and writes its picture to target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample extends InfoclimaTestCase {

	@Test
	public void start() throws Exception {
		ScreenSlideActivity activity = startApp();
		addCity(activity, "7");
		// the help overlay shows on the first start with a city, until it is tapped
		activity.findViewById(R.id.helpLocalidad).performClick();
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		// drawing also ends the pager's scroll to the new page
		screen.draw(new Canvas(bitmap));
		System.out.println("Main screen of " + activity.getTitle() + ":");
		print(screen);
		FileOutputStream out = new FileOutputStream("target/start-screen.png");
		// Quality 100 is only a hint here, since PNG is lossless and ignores it.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: target/start-screen.png");
	}

	private void print(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The x bound drops TextViews on pager pages laid out beside the current one, which count
		// as shown but sit left of 0 or past the root's width.
		if (view instanceof TextView && view.isShown() && location[0] >= 0 && location[0] < view.getRootView().getWidth()) {
			String text = ((TextView) view).getText().toString();
			if (text.length() > 0) {
				System.out.println("  " + text);
			}
		}
		// A hidden group is not walked, because none of its children can be shown either.
		if (view instanceof ViewGroup && view.isShown()) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
