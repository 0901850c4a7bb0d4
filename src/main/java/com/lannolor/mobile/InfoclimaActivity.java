/*
 * Common base for plain activities. It records itself as Application's current activity on create
 * and again on resume. It also wraps one progress dialog and a background-thread helper. The
 * static helpers are also called by InfoclimaFragmentActivity, so both bases behave the same.
 */
package com.lannolor.mobile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.application.Constants;
import com.lannolor.mobile.restful.client.Response;

import java.util.concurrent.Callable;

/**
 * Base of the app's screens: a progress dialog, background work and the current activity that the
 * toasts use.
 */
public class InfoclimaActivity extends Activity implements Constants {

	protected Response response;
	/**
	 * showMessageInProgress overwrites this field, so closeProgressDialog() only closes the most
	 * recent dialog.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application.setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume so that returning to this screen from another makes it current
		// again.
		Application.setCurrentActivity(this);
	}

	public void showMessageInProgress() {
		progressDialog = showProgressDialog(this);
	}

	public void closeProgressDialog() {
		closeProgressDialog(progressDialog);
	}

	public void proccessInBackground(Callable<Object> callable) {
		runInBackground(callable);
	}

	static ProgressDialog showProgressDialog(Activity activity) {
		return ProgressDialog.show(activity, "", activity.getString(R.string.progress_dialog_text));
	}

	static void closeProgressDialog(ProgressDialog progressDialog) {
		// A null dialog and one no longer showing are both ignored, so calling this before any
		// dialog, or twice, does nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Runs the call off the main thread; an exception is only logged.
	 */
	static void runInBackground(final Callable<Object> callable) {
		// Each call starts a new thread. The callable's return value is discarded, and any view
		// changes it makes must be posted to the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					callable.call();
				} catch (Exception e) {
					Application.log(e);
				}
			}
		}).start();
	}
}
