/*
 * Refreshes the user's selected localities in the background, running as an IntentService that
 * receives AlarmReceiver's wakeful intent. onHandleIntent does nothing while the shared preference
 * "appIsRunning" is "yes". Otherwise it initializes Application and runs performService, and it
 * closes the database only when that run returns true. performService works in passes: it fetches
 * every locality from the server, rebuilds and stores those whose response succeeded, refreshes
 * blogs and video categories for each locality, and finally stamps the last-update configuration
 * value. Between steps it checks the preference again and returns false as soon as the app is
 * running.
 */
package com.lannolor.mobile.scheduler;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.application.Constants;
import com.lannolor.mobile.manager.BlogManager;
import com.lannolor.mobile.manager.ConfiguracionManager;
import com.lannolor.mobile.manager.LocalidadManager;
import com.lannolor.mobile.manager.VideoCategoriaManager;
import com.lannolor.mobile.model.Configuracion;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.restful.client.LocalidadClient;
import com.lannolor.mobile.restful.client.Response;

import java.util.HashMap;
import java.util.Map;

public class SchedulingService extends IntentService implements Constants {

	/**
	 * Kept so that stopService can release the wakeful intent that started this run.
	 */
	Intent intent;

	private void stopService() {
		AlarmReceiver.completeWakefulIntent(intent);
	}

	public SchedulingService() {
		super("InfoclimaService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		this.intent = intent;

		if (!isCheckIn()) {
			Boolean performed = false;
			try {
				Application.initialize(this);
				performed = performService();
				// A false result means the run stopped because the app started, so the database is
				// closed only after a complete pass.
				if (performed) {
					Application.closeDataBase();
				}
			} catch (RuntimeException re) {
				Application.log(re);
			} catch (Exception e) {
				Application.log(e);
			}

		}

		// Reached on every path, including a skipped run and caught exceptions, so the alarm's
		// wake lock is always released.
		stopService();

	}

	private boolean isCheckIn() {
		return getSharedPreferences("INFOCLIMA", MODE_PRIVATE).getString("appIsRunning", "no").equals("yes");
	}

	private boolean performService() {

		Application.log("======================================================");
		Application.log("------------------------------------------------------");
		Application.log("------------------------------------------------------");
		Application.log("------------------------------------------------------");
		Application.log("------------------------------------------------------");
		Application.log("Perform service....");

		Map<String, Localidad> localidadesToCheck = LocalidadManager.getSeleccionadas();

		Map<String, Response> localidadesToUpdate = new HashMap<String, Response>();

		for (Localidad localidad : localidadesToCheck.values()) {
			try {
				Response response = LocalidadClient.getById(localidad.getId());
				// The stored order and climaOK state travel inside the response so that the second
				// pass can put them back on the locality that buildLocalidad creates.
				response.addData("orden", localidad.getOrden());
				response.addData("climaOK", localidad.getClimaActual().getClimaOK());
				response.addData("climaOKTimestamp", localidad.getClimaActual().getClimaOKTimestamp());
				localidadesToUpdate.put(localidad.getId(), response);
				if (isCheckIn()) {
					Application.log("Performing - Is app running...");
					return false;
				}
			} catch (Exception e) {
				Application.log(e);
			}
		}

		Localidad localidad;

		for (String id : localidadesToUpdate.keySet()) {
			try {

				Response response = localidadesToUpdate.get(id);

				// When the status is not a success, the locality keeps its stored data and its
				// preference timestamp.
				if (response.isStatusSuccess()) {
					localidad = LocalidadManager.buildLocalidad(response, id);
					localidad.setOrden((String) response.getData("orden"));
					localidad.getClimaActual().setClimaOK((String) response.getData("climaOK"));
					localidad.getClimaActual().setClimaOKTimestamp((String) response.getData("climaOKTimestamp"));
					LocalidadManager.update(localidad);
					updateTimestampUltimaActualizacion(localidad.getId());
					if (isCheckIn()) {
						Application.log("Performing - Is app running...");
						return false;
					}
				}

			} catch (Exception e) {
				Application.log(e);
			}
		}

		for (Localidad loc : localidadesToCheck.values()) {
			try {
				if (isCheckIn()) {
					Application.log("Performing - Is app running...");
					return false;
				}
				BlogManager.updateByLocalidadId(loc.getId());
				if (isCheckIn()) {
					Application.log("Performing - Is app running...");
					return false;
				}
				VideoCategoriaManager.updateByLocalidadId(loc.getId());
				if (isCheckIn()) {
					Application.log("Performing - Is app running...");
					return false;
				}
			} catch (Exception e) {
				Application.log(e);
			}
		}

		// Reached only when no check found the app running, so the last-update value marks a
		// finished refresh.
		Configuracion lastUpdate = ConfiguracionManager.getLastUpdate();
		lastUpdate.setValor(String.valueOf(System.currentTimeMillis()));
		lastUpdate.update();

		return true;

	}

	/**
	 * Stores the current time in milliseconds under a key built per locality: id "42" gives
	 * "ultimaActualizacion-42".
	 */
	private void updateTimestampUltimaActualizacion(String localidadId) {
		SharedPreferences settings = getSharedPreferences("INFOCLIMA", MODE_PRIVATE);
		SharedPreferences.Editor e = settings.edit();
		e.putLong("ultimaActualizacion-" + localidadId, System.currentTimeMillis());
		e.commit();
	}

}
