// Stand-in for socialauth-android's SocialAuthAdapter (a sign-in service, so a plain stand-in):
// authorize completes as a signed-in user would, and uploadImageAsync writes the post (the image
// and, beside it, its message as text) under the app's files folder, socialauth/<provider>/.
package org.brickred.socialauth.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class SocialAuthAdapter {

	/** Bundle key of the provider's name in DialogListener.onComplete. */
	public static final String PROVIDER = "provider";

	public enum Provider {
		TWITTER, FACEBOOK
	}

	private DialogListener dialogListener;
	private Context context;
	private Provider currentProvider;

	public SocialAuthAdapter(DialogListener dialogListener) {
		this.dialogListener = dialogListener;
	}

	/**
	 * Ignored here; the real adapter registers the provider and its icon.
	 */
	public void addProvider(Provider provider, int iconResource) {
	}

	/**
	 * Calls onComplete at once on the caller's thread, with none of the sign-in dialog the real
	 * adapter shows.
	 */
	public void authorize(Context context, Provider provider) {
		this.context = context.getApplicationContext();
		this.currentProvider = provider;
		Bundle values = new Bundle();
		values.putString(PROVIDER, getProviderName());
		dialogListener.onComplete(values);
	}

	public void uploadImageAsync(final String message, final String fileName, final Bitmap bitmap,
			final int quality, final SocialAuthListener<Integer> listener) {
		final String providerName = getProviderName();
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (bitmap == null) {
					answer(handler, listener, providerName, 400, null);
					return;
				}
				try {
					File folder = new File(new File(context.getFilesDir(), "socialauth"), providerName);
					if (!folder.isDirectory() && !folder.mkdirs()) {
						throw new IOException("Cannot create " + folder);
					}
					Bitmap.CompressFormat format = fileName.toLowerCase(Locale.US).endsWith(".png")
							? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
					OutputStream out = new FileOutputStream(new File(folder, fileName));
					try {
						if (!bitmap.compress(format, quality, out)) {
							throw new IOException("Cannot compress " + fileName);
						}
					} finally {
						out.close();
					}
					out = new FileOutputStream(new File(folder, fileName + ".txt"));
					try {
						out.write(message.getBytes("UTF-8"));
					} finally {
						out.close();
					}
					answer(handler, listener, providerName, 200, null);
				} catch (IOException e) {
					answer(handler, listener, providerName, 0,
							new SocialAuthError("Image upload failed: " + e.getMessage(), e));
				}
			}
		}).start();
	}

	private String getProviderName() {
		return currentProvider.name().toLowerCase(Locale.US);
	}

	private static void answer(Handler handler, final SocialAuthListener<Integer> listener,
			final String providerName, final int status, final SocialAuthError error) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (error != null) {
					listener.onError(error);
				} else {
					listener.onExecute(providerName, Integer.valueOf(status));
				}
			}
		});
	}

}
