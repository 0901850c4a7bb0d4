/*
 * Shows a button that starts a Twitter share of the saved screenshot. A tap checks the connection,
 * reads the image and the selected city, shows the progress dialog and starts SocialAuth
 * authorization. ResponseListener starts the upload once authorization completes, and
 * UploadImageListener reports the result and closes the screen. An authorization error, a cancel
 * or a back press only dismisses the dialog and logs, so the user can tap again. The pd and
 * socialAuthAdapter fields are shared by both listeners.
 */
package com.lannolor.mobile;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.util.Utils;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

/**
 * Shares a saved screenshot to Twitter through SocialAuth, with the text "Clima de" plus the
 * selected localidad's name.
 */
public class TwitterActivity extends InfoclimaActivity implements View.OnClickListener {

	/**
	 * onClick compares views by reference against this field to recognise the tap.
	 */
	private LinearLayout btnAuthorizeTwitter;
	/**
	 * A new dialog is created on every tap; each listener path dismisses it only if it is still
	 * showing.
	 */
	private ProgressDialog pd;
	/**
	 * Replaced on every tap; ResponseListener uploads through this field, not through the adapter
	 * it was created with.
	 */
	private SocialAuthAdapter socialAuthAdapter;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_twitter);
		
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setWidgetReference();
		bindWidgetEvents();
	}
	
	private void setWidgetReference() {
		btnAuthorizeTwitter = (LinearLayout) findViewById(R.id.btnTwitterAuthorize);
				

	}

	private void bindWidgetEvents() {
		btnAuthorizeTwitter.setOnClickListener(this);

	}
	
	private void initSocialAdapter() {
		// When offline, only a toast appears and the screen stays open, so the user can tap again.
		if (Utils.isOnline(getApplicationContext())) {
			
			
			// The screenshot path comes from the INFOCLIMA preferences. With no saved path, the
			// empty default is used and BitmapFactory returns null.
			String mPath = getSharedPreferences("INFOCLIMA", MODE_PRIVATE).getString("printScreenFilePath", "");
					
        	Bitmap image = BitmapFactory.decodeFile(mPath);

        	// A selected localidad is required; its name is read below without a null check.
        	Localidad loc = Application.getLocalidadSelected();
			
			// Shown before authorization starts, and dismissed by the ResponseListener and
			// UploadImageListener callbacks.
			pd = ProgressDialog.show(this, "", getResources().getString(R.string.progress_dialog_text));
			// The image and caption are fixed here (city "Rosario" gives "Clima de Rosario") and
			// held by the listener until authorization completes.
			socialAuthAdapter = new SocialAuthAdapter(new ResponseListener(image, "Clima de " + loc.getNombre()));
			
			
			// Add providers
			socialAuthAdapter.addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.twitter);
			
			// Opens the Twitter login; its outcome arrives in ResponseListener.
			socialAuthAdapter.authorize(this, SocialAuthAdapter.Provider.TWITTER);
			
		} else {
			
			Toast.makeText(getApplicationContext(), "Check your internet connection..",
					Toast.LENGTH_LONG).show();
			
		}

	}

	@Override
	public void onClick(View v) {
		
		// Only the authorize button starts a share; other views are ignored.
		if (v == btnAuthorizeTwitter) {

			initSocialAdapter();

		} 
		
	}

	private final class UploadImageListener implements
			SocialAuthListener<Integer> {
		
		@Override
		public void onExecute(String provider, Integer status) {
			
			Integer t = status;
			// A null status fails on unboxing and is caught, which ends in the failure message.
			try{
            // Only HTTP 200, 201 and 204 count as a successful post.
            if (t.intValue() == 200 || t.intValue() == 201 || t.intValue() == 204){
            	if (pd != null && pd.isShowing()) {
    				
            		pd.dismiss();
    			}
            	Application.showMessage("La publicación se realizo con éxito!!!");
            }
                
            else{
            	
            	if (pd != null && pd.isShowing()) {    				
            		pd.dismiss();
    			}
        		Application.showMessage("No se pudo realizar la publicación. Por favor intente mas tarde."); 
            	
            } 	
			}catch(NullPointerException ex){
				if (pd != null && pd.isShowing()) {    				
            		pd.dismiss();
    			}
				Application.showMessage("No se pudo realizar la publicación. Por favor intente mas tarde.");
				
			}
			
			// The screen closes after every upload result, whether it succeeded or not.
			finish();
		}

		@Override
		public void onError(SocialAuthError arg0) {
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			Application.showMessage("No se pudo realizar la publicación. Por favor intente mas tarde.");
			// Like any upload result in onExecute, an upload error also closes the screen.
			finish();
		}
	}

	private class ResponseListener implements DialogListener {
		
		/**
		 * Held per listener, so a later tap's image and caption do not replace those of an earlier
		 * one.
		 */
		Bitmap bitmap;
		String message;
		
		public ResponseListener(Bitmap bitmap, String message) {
			this.bitmap = bitmap;
			this.message = message;
		}
		
		@Override
		public void onComplete(Bundle values) {
			 
			try {
                
                // Runs only after authorization completes; the result arrives in
                // UploadImageListener.onExecute.
                socialAuthAdapter.uploadImageAsync(message, "Shared Image.png" , bitmap,
                        100, new UploadImageListener());
            } catch (Exception e) {
                // A failure to start the upload is only printed, and no UploadImageListener call
                // follows it.
                e.printStackTrace();
            }
			
		}

		@Override
		public void onError(SocialAuthError error) {
			// An authorization failure leaves the screen open, unlike an upload failure; the error
			// goes only to the log.
			if (pd != null && pd.isShowing())
				pd.dismiss();
			Log.d("ShareTwitter", "Authentication Error: " + error.getMessage());
		}

		@Override
		public void onCancel() {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			Log.d("ShareTwitter", "Authentication Cancelled");
		}

		@Override
		public void onBack() {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			Log.d("ShareTwitter", "Dialog Closed by pressing Back Key");

		}
		
	
	}
	
	

}
