/*
 * Gives fragment-hosting screens the same current-activity tracking, progress dialog and
 * background helpers as InfoclimaActivity, by delegating to its static methods. onCreate also runs
 * Application.initialize.
 */
package com.lannolor.mobile;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.application.Constants;
import com.lannolor.mobile.restful.client.Response;

import java.util.concurrent.Callable;

/**
 * Base of the screens that hold fragments, as InfoclimaActivity, whose helpers it shares. It also
 * readies the application (database and settings) before the subclass reads them.
 */
public class InfoclimaFragmentActivity extends FragmentActivity implements Constants {

	protected Response response;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Application.setCurrentActivity(this);
		// Runs on every create of any such screen, not only the first one.
		Application.initialize(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Application.setCurrentActivity(this);
	}

	public void showMessageInProgress() {
		progressDialog = InfoclimaActivity.showProgressDialog(this);
	}

	public void closeProgressDialog() {
		// Closes only the dialog most recently stored by showMessageInProgress on this screen.
		InfoclimaActivity.closeProgressDialog(progressDialog);
	}

	public void proccessInBackground(Callable<Object> callable) {
		InfoclimaActivity.runInBackground(callable);
	}
}
