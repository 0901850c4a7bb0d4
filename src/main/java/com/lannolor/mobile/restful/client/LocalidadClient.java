/*
 * Each method puts its arguments into a parameter map and sends it through
 * BaseRestfulClient.perform to a URL taken from Application. The server therefore sees one JSON
 * query value per call. getById also sends the image size wanted, derived from the screen width
 * and height and from SizeHelper.isTablet. register and unregister send the same two parameters,
 * the localidad id and Application.getGcmId, and differ only in the target URL.
 */
package com.lannolor.mobile.restful.client;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.util.SizeHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class LocalidadClient extends BaseRestfulClient {

	public static Response getCercanas(double latitud, double longitud) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("latitud", latitud);
		params.put("longitud", longitud);
		return BaseRestfulClient.perform(Application.getLocalidadesCercanasURL(), params);
	}

	public static Response getAll(String provinciaId) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("provinciaId", provinciaId);
		return BaseRestfulClient.perform(Application.getLocalidadesAllURL(), params);
	}

	public static Response getById(String id) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("id", id);
		// On phones the screen size goes out unchanged, for example w 720 and h 1280.
		if (!SizeHelper.isTablet) {
			params.put("w", Application.getWidth());
			params.put("h", Application.getHeight());
		}else{
			// tablets ask for a square image sized to the larger side
			int w=Application.getWidth();
			int h=Application.getHeight();
			// Width 1280 and height 800 set h to 1280; width 800 and height 1280 set w to 1280;
			// equal sides stay as they are.
			if(w>h){
				h=w;
			}else{
				w=h;
			}
			params.put("w", w);
			params.put("h", h);
		}
		return BaseRestfulClient.perform(Application.getLocalidadByIdURL(), params);
	}

	public static Response getByIds(JSONArray ids) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// The JSONArray nests as a JSON list, giving for example {"ids":["3","9"]} in the query
		// value.
		params.put("ids",ids);
		return BaseRestfulClient.perform(Application.getLocalidadesByIdURL(), params);
	}

	public static Response unregister(String localidadId) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("localidadId", localidadId);
		params.put("deviceId", Application.getGcmId());
		return BaseRestfulClient.perform(Application.unregisterLocalidadURL(), params);
	}

	public static Response register(String localidadId) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("localidadId", localidadId);
		params.put("deviceId", Application.getGcmId());
		return BaseRestfulClient.perform(Application.registerLocalidadURL(), params);
	}

}
