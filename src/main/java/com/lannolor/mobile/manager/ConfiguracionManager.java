/*
 * Returns a Configuracion row by its codigo, creating and saving a default row on first access, so
 * callers never receive null.
 */
package com.lannolor.mobile.manager;

import static com.lannolor.mobile.application.Constants.CONFIGURACION_CODIGO_GRADO;
import static com.lannolor.mobile.application.Constants.CONFIGURACION_CODIGO_LAST_UPDATE;
import static com.lannolor.mobile.application.Constants.GRADO_CELSIUS;

import com.lannolor.mobile.model.Configuracion;

public class ConfiguracionManager {
	public static Configuracion getGrado() {
		// The codigo is a constant without quotes, so it is concatenated directly without
		// escaping.
		Configuracion grado = (Configuracion) new Configuracion().getOneEntity(" codigo ='" + CONFIGURACION_CODIGO_GRADO + "'");
		if(grado == null) {
			grado = new Configuracion();
			grado.setId(String.valueOf(System.currentTimeMillis()));
			grado.setCodigo(CONFIGURACION_CODIGO_GRADO);
			grado.setValor(GRADO_CELSIUS);
			grado.save();
		}
		
		return grado;
	}
	
	public static Configuracion getLastUpdate() {
		Configuracion lastUpdate = (Configuracion)new Configuracion().getOneEntity(" codigo ='" + CONFIGURACION_CODIGO_LAST_UPDATE + "'");
		if(lastUpdate == null) {
			// One timestamp read serves as both id and valor, so a new row records its own
			// creation time as the last update.
			String currentTimeMillis = String.valueOf(System.currentTimeMillis());
			lastUpdate = new Configuracion();
			lastUpdate.setId(currentTimeMillis);
			lastUpdate.setCodigo(CONFIGURACION_CODIGO_LAST_UPDATE);
			lastUpdate.setValor(currentTimeMillis);
			lastUpdate.save();
		}
		return lastUpdate;
	}

}
