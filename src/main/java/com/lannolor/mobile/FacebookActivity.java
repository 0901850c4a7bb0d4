/*
 * Posts the screenshot whose path is saved in the INFOCLIMA preferences to Facebook through
 * SocialAuth. The caption is the saved description followed by the city's name. onCreate reads the
 * image and caption, shows the progress dialog and starts authorization. ResponseListener starts
 * the upload once authorization succeeds. Every authorization or upload outcome then ends in close
 * or finish, so one attempt is all a screen makes. Without a connection it only shows a message
 * and finishes.
 */
package com.lannolor.mobile;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.util.Utils;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

/**
 * Shares the saved screenshot to Facebook through SocialAuth, with the saved description and the
 * localidad's name, then closes.
 */
public class FacebookActivity extends InfoclimaActivity {

	private SocialAuthAdapter socialAuthAdapter;
	private Bitmap image;
	private String message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The caller must pass the city's id in the localidadId extra; that city's name ends the
		// caption.
		Localidad loc = Application.getLocalidadById(getIntent().getStringExtra("localidadId"));
		if (Utils.isOnline(getApplicationContext())) {
			SharedPreferences settings = getSharedPreferences("INFOCLIMA", MODE_PRIVATE);
			image = BitmapFactory.decodeFile(settings.getString(PARAM_PRINT_SCREEN_FILE_PATH, ""));
			// The name is appended with no separator, so a description "Clima en " and the city
			// "Rosario" give "Clima en Rosario".
			message = settings.getString(PARAM_PRINT_SCREEN_DESCRIPCION, PRINT_SCREEN_DESCRIPCION_DEFAULT) + loc.getNombre();
			// Shown before authorize so the whole login and upload wait is covered; close,
			// onCancel and onBack dismiss it.
			showMessageInProgress();
			socialAuthAdapter = new SocialAuthAdapter(new ResponseListener());
			socialAuthAdapter.addProvider(SocialAuthAdapter.Provider.FACEBOOK, android.R.drawable.ic_menu_share);
			socialAuthAdapter.authorize(this, SocialAuthAdapter.Provider.FACEBOOK);
		} else {
			Application.showMessage("Check your internet connection..");
			finish();
		}
	}

	/**
	 * Shared end of the error and result paths: dismiss the dialog, show the message, then finish.
	 */
	private void close(String mensaje) {
		closeProgressDialog();
		Application.showMessage(mensaje);
		finish();
	}

	private class ResponseListener implements DialogListener {

		@Override
		public void onComplete(Bundle values) {
			// Reached only after authorization succeeds; image and message were set in onCreate
			// before the adapter existed.
			socialAuthAdapter.uploadImageAsync(message, "Infoclima.png", image, 100, new SocialAuthListener<Integer>() {
				@Override
				public void onExecute(String provider, Integer status) {
					// Only 200, 201 and 204 count as a successful post; a null status fails.
					if (status != null && (status.intValue() == 200 || status.intValue() == 201 || status.intValue() == 204)) {
						close("La publicación se realizo con éxito!!!");
					} else {
						close("No se pudo realizar la publicación. Por favor intente mas tarde.");
					}
				}

				@Override
				public void onError(SocialAuthError error) {
					close("No se pudo realizar la publicación. Por favor intente mas tarde.");
				}
			});
		}

		@Override
		public void onError(SocialAuthError error) {
			close("No se pudo realizar la publicación. Por favor intente mas tarde.");
		}

		/**
		 * Cancelling or backing out of the login closes the screen without any message.
		 */
		@Override
		public void onCancel() {
			closeProgressDialog();
			finish();
		}

		@Override
		public void onBack() {
			closeProgressDialog();
			finish();
		}
	}
}
