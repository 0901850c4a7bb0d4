/*
 * Seeds the geographic tables from the bundled asset localidades.json. Countries, their provinces
 * and each province's localities are saved in nesting order, and every child gets its parent's id.
 * isLocalidadesLoaded lets a caller skip seeding once the Localidad table holds any row.
 */
package com.lannolor.mobile.util;

import android.content.Context;

import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.model.Pais;
import com.lannolor.mobile.model.Provincia;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataBaseDefaultValues {

	public static boolean isLocalidadesLoaded(Context context) {
		return !new Localidad().getAll("").isEmpty();
	}

	public static void loadLocalidades(Context context) {

		try {

			JSONArray paises;
			JSONArray provincias;
			JSONArray localidades;
			JSONObject pais;
			JSONObject provincia;
			JSONObject localidad;

			JSONObject json = new JSONObject(loadJSONFromAsset(context, "localidades.json"));

			// Expected shape is {locs:{pais:[{id,nombre,prov:[{id,nombre,loc:[{id,text}]}]}]}}; a
			// locality's name is read from its "text" key.
			paises = json.getJSONObject("locs").getJSONArray("pais");

			for (int paisIdx = 0; paisIdx < paises.length(); paisIdx++) {

				pais = paises.getJSONObject(paisIdx);

				Pais paisObject = new Pais();
				paisObject.setId(pais.getString("id"));
				paisObject.setNombre(pais.getString("nombre"));
				paisObject.save();

				provincias = pais.getJSONArray("prov");

				for (int provinciaIdx = 0; provinciaIdx < provincias.length(); provinciaIdx++) {

					provincia = provincias.getJSONObject(provinciaIdx);

					Provincia provinciaObject = new Provincia();
					provinciaObject.setId(provincia.getString("id"));
					provinciaObject.setNombre(provincia.getString("nombre"));
					// Parent ids come from the objects just saved, not from the asset again.
					provinciaObject.setPaisId(paisObject.getId());
					provinciaObject.save();

					localidades = provincia.getJSONArray("loc");

					for (int localidadIdx = 0; localidadIdx < localidades.length(); localidadIdx++) {

						localidad = localidades.getJSONObject(localidadIdx);
						Localidad localidadObject = new Localidad();
						localidadObject.setId(localidad.getString("id"));
						localidadObject.setNombre(localidad.getString("text"));
						localidadObject.setPaisId(paisObject.getId());
						localidadObject.setProvinciaId(provinciaObject.getId());
						localidadObject.save();

					}

				}

			}

		} catch (JSONException e) {
			// A missing key or bad JSON ends the load at that point, but rows saved before it
			// stay, so isLocalidadesLoaded can already return true after a partial load.
			e.printStackTrace();
		}

	}

	/**
	 * Reads the whole asset into one buffer sized by available() and returns null when the asset
	 * cannot be opened or read.
	 */
	public static String loadJSONFromAsset(Context context, String fileName) {
		String json = null;
		try {

			InputStream is = context.getAssets().open(fileName);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			// ISO-8859-1 maps each byte to exactly one character.
			json = new String(buffer, "ISO-8859-1");

		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
		return json;
	}

}
