/*
 * Reports one action to Application.getRegisterActionURL through BaseRestfulClient.perform. The
 * report carries the app version, the device id, the OS name and release, the client clock time
 * and the screen size. The push id, localidad and coordinates are added only when available. The
 * assembled parameter map is logged before sending.
 */
package com.lannolor.mobile.restful.client;

import android.os.Build;

import com.lannolor.mobile.application.Application;

import java.util.HashMap;
import java.util.Map;

public class MetricaClient extends BaseRestfulClient {

	public static Response register(Integer accionId, String localidadId) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("applicationVersion", Application.getApplicationVersion());
		params.put("applicationId", "INFOCLIMA");
		params.put("dispositivoId", Application.getDeviceId());
		// Absent values are left out of the map, so those keys are missing from the JSON rather
		// than sent as null.
		if (Application.getGcmId() != null) {
			params.put("pnId", Application.getGcmId());
		}
		params.put("accionId", accionId);
		// Milliseconds since the epoch from the device clock, not server time.
		params.put("timestamp", System.currentTimeMillis());
		params.put("sistemaOperativo", "Android");
		params.put("sistemaOperativoVersion", Build.VERSION.RELEASE);
		if (localidadId != null) {
			params.put("localidadId", localidadId);
		}
		params.put("screenWidth", Application.getScreenWidth());
		params.put("screenHeight", Application.getScreenHeight());
		// Coordinates go out only when both are non-zero, so a position with either value exactly
		// 0.0 is treated as unknown; a null from either getter would throw here.
		if (Application.getLatitud().doubleValue() != 0.0 && Application.getLongitud().doubleValue() != 0.0) {
			params.put("latitud", Application.getLatitud());
			params.put("longitud", Application.getLongitud());
		}
		Application.log(params);
		return BaseRestfulClient.perform(Application.getRegisterActionURL(), params);
	}

}
