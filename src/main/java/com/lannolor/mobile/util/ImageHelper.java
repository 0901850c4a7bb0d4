/*
 * setImageFromURL either shows a file already kept at the given path, or downloads the URL on an
 * AsyncTask, writes it to that path and decodes it on the main thread. The view is always filled
 * by decoding the file, never directly from the downloaded bytes.
 */
package com.lannolor.mobile.util;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.lannolor.mobile.application.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows a picture from a URL and keeps a copy of it in a local file.
 */
public class ImageHelper {

	/**
	 * With useKept, a picture already kept at filePath is shown without downloading. Otherwise it
	 * is downloaded off the main thread, written to filePath (its folder is created) and shown.
	 * A failed download leaves the view as it was.
	 */
	public void setImageFromURL(final ImageView imageView, final String url, final String filePath, boolean useKept) {
		// With useKept false, the file is downloaded again even if it exists, and the new copy
		// replaces it.
		if (useKept && new File(filePath).exists()) {
			imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
			return;
		}
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					File file = new File(filePath);
					// Creates any missing folders, such as a city's folder the first time it is
					// used.
					file.getParentFile().mkdirs();
					InputStream in = new URL(url).openStream();
					FileOutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					int n;
					// read returns -1 at end of stream; copying 8192 bytes at a time keeps memory
					// use flat for large pictures.
					while ((n = in.read(buffer)) > 0) {
						out.write(buffer, 0, n);
					}
					out.close();
					in.close();
					return true;
				} catch (Exception e) {
					Application.log(e);
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				// Runs on the main thread, so the view can be updated here.
				if (ok) {
					imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
				}
			}
		}.execute();
	}
}
