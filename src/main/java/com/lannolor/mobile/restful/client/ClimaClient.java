/*
 * Sends Application.getGcmId, the fixed application id INFOCLIMA and a localidad id as JSON
 * parameters to Application.getClimaOKURL and returns the parsed Response.
 */
package com.lannolor.mobile.restful.client;

import com.lannolor.mobile.application.Application;

import java.util.HashMap;
import java.util.Map;

public class ClimaClient extends BaseRestfulClient {

	public static Response climaOK(String localidadId) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("deviceId", Application.getGcmId());
		params.put("applicationId", "INFOCLIMA");
		params.put("localidadId", localidadId);
		return BaseRestfulClient.perform(Application.getClimaOKURL(), params);
	}

}
