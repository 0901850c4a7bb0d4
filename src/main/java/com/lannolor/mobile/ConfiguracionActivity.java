/*
 * Settings screen. It lists the saved localities and lets the user pick Celsius or Fahrenheit. A
 * unit change or a locality deletion runs in an AsyncTask behind a progress dialog. Every exit
 * (the close icon, the back key, or the end of an update or delete) goes through openLocalidades,
 * which starts ScreenSlideActivity and finishes this one.
 */
package com.lannolor.mobile;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.manager.LocalidadManager;
import com.lannolor.mobile.model.Configuracion;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.restful.client.LocalidadClient;
import com.lannolor.mobile.restful.client.Response;
import com.lannolor.mobile.view.ConfiguracionLocalidadListCustomView;

import java.util.ArrayList;

public class ConfiguracionActivity extends InfoclimaActivity implements
		LocalidadOperations {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configuracion_custom_view);

		ListView clList = (ListView) findViewById(R.id.clList);
		clList.setAdapter(new ConfiguracionLocalidadListCustomView(this, new ArrayList<Localidad>(Application.getLocalidades().values()), null));

		RadioGroup radioGrado = (RadioGroup) findViewById(R.id.radioGrado);
		// Any stored value other than "CELSIUS" checks the Fahrenheit button.
		if(Application.getGrado().getValor().equals("CELSIUS")){
			radioGrado.check(R.id.radioGradoCelsius);
		}else{
			radioGrado.check(R.id.radioGradoFahrenheit);
		}
		
		RadioButton radioGradoCelsius = (RadioButton) findViewById(R.id.radioGradoCelsius);
		radioGradoCelsius.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateGrado("CELSIUS");
			}
		});
		radioGradoCelsius.setTypeface(Application.getFont());
		
		RadioButton radioGradoFahrenheit = (RadioButton) findViewById(R.id.radioGradoFahrenheit);
		radioGradoFahrenheit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				updateGrado("FAHRENHEIT");
			}
		});
		radioGradoFahrenheit.setTypeface(Application.getFont());
		
		ImageView imgClose = (ImageView) findViewById(R.id.imgClose);
		imgClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openLocalidades();
			}
		});

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	
	/**
	 * Stored in a field so the AsyncTask can read the unit chosen for this update.
	 */
	String tipoGrado;
	
	private void updateGrado(String pTipoGrado){
		tipoGrado = pTipoGrado;
		
		showMessageInProgress();
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					
					Configuracion grado = Application.getGrado();
					// Persists only when the unit actually changes. Reselecting the current unit
					// still closes the dialog and navigates away.
					if(!grado.getValor().equals(tipoGrado)){
						grado.setValor(tipoGrado);
						grado.update();
					}
					
				} catch (Exception e) {
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// onPostExecute runs on the UI thread, so the dialog is closed and navigation
				// happens after the background save finishes.
				closeProgressDialog();
				openLocalidades();
			}
		}.execute();
	}
	
	/**
	 * Shared with the background task in deleteLocalidad, which reads it after the method returns.
	 */
	Localidad localidadToDelete = null;

	/**
	 * Runs the same steps as deleteLocalidad, but synchronously on the calling thread.
	 */
	public void deleteLocalidadOld(String localidadId) {
		localidadToDelete = Application.getLocalidadById(localidadId);
		if (localidadToDelete != null) {
			showMessageInProgress();
			try {
				localidadToDelete.setEstado("NO_REGISTRADO");
				localidadToDelete.update();

				Application.deleteLocalidad(localidadToDelete);

				unregisterLocalidadToServer(localidadToDelete);
			} catch (Exception e1) {
			}
			closeProgressDialog();
			openLocalidades();
		}
	}
	
	@Override
	public void deleteLocalidad(String localidadId) {
		localidadToDelete = Application.getLocalidadById(localidadId);
		// An unknown id does nothing: no dialog and no navigation.
		if (localidadToDelete != null) {
			showMessageInProgress();
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Order: mark the locality NO_REGISTRADO and persist it, remove it from
						// Application, then unregister it on the server. An exception skips the
						// remaining steps, but onPostExecute still navigates.
						localidadToDelete.setEstado("NO_REGISTRADO");
						localidadToDelete.update();

						Application.deleteLocalidad(localidadToDelete);

						unregisterLocalidadToServer(localidadToDelete);
					} catch (Exception e1) {
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					closeProgressDialog();
					openLocalidades();
				}
			}.execute();
		}
	}

	private void openLocalidades() {
		Intent intent = new Intent(this, ScreenSlideActivity.class);
		startActivity(intent);

		finish();
	}
	
	/**
	 * Local deletion through LocalidadManager happens only when the server reports success.
	 * Exceptions from the client propagate to the caller.
	 */
	private void unregisterLocalidadToServer(Localidad localidad) throws Exception {
		Response response = LocalidadClient.unregister(localidad.getId());
		if (response.isStatusSuccess()) {
			LocalidadManager.delete(localidad);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openLocalidades();
		}
		// Back opens the localities screen first. Returning true marks every key event as handled,
		// whatever super returns.
		super.onKeyDown(keyCode, event);
		return true;
	}
}
