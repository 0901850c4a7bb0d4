/*
 * Sends usage metrics to the server off the main thread by handing an action id and an optional
 * locality id to MetricaClient.register inside a new AsyncTask. The one-argument registerNew takes
 * the locality from the locality selected in Application, or null when none is selected, and then
 * delegates to the two-argument form.
 */
package com.lannolor.mobile.restful.client.helper;

import android.os.AsyncTask;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.restful.client.MetricaClient;

public class MetricaHelper {

	/**
	 * Hold the ids from the latest registerNew call on this instance.
	 */
	Integer accionId;
	String localidadId;

	public void register(Integer accionId) {
	}

	public void register(Integer accionId, String localidadId) {
	}

	public void registerNew(Integer accionId) {
		String localidadId = null;
		if (Application.getLocalidadSelected() != null) {
			localidadId = Application.getLocalidadSelected().getId();
		}
		registerNew(accionId, localidadId);
	}

	/**
	 * Any exception, whether from starting the task or from the request itself, is caught and
	 * dropped, so a metric failure never reaches the caller.
	 */
	public void registerNew(final Integer accionId, final String localidadId) {
		// The task sends this call's own ids, so a second call on the same instance before it
		// runs does not replace them.
		this.accionId = accionId;
		this.localidadId = localidadId;
		try {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						MetricaClient.register(accionId, localidadId);
					} catch (RuntimeException e) {
					} catch (Exception e) {
					}
					return null;
				}
			}.execute();
		} catch (RuntimeException e) {
		} catch (Exception e) {
		}
	}

}
