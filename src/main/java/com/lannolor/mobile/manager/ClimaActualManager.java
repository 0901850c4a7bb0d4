/*
 * Looks up stored current-weather records for a localidad, either all of them keyed by id or a
 * single one.
 */
package com.lannolor.mobile.manager;

import com.lannolor.mobile.model.BaseModel;
import com.lannolor.mobile.model.ClimaActual;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ClimaActualManager {

	@SuppressWarnings("unchecked")
	public static Map<String, ClimaActual> getClimasActualesByLocalidad(String localidadId) {
		Map<String, ClimaActual> climasActuales = new HashMap<String, ClimaActual>();	
		ClimaActual climaActual = new ClimaActual();
		Iterator<BaseModel> ite = climaActual.getAll(" localidadId = " + sqlLiteral(localidadId)).values().iterator();
		while (ite.hasNext()) {
			climaActual = (ClimaActual) ite.next();
			climasActuales.put(climaActual.getId(), climaActual);
		}
		return climasActuales;		
	}

	public static ClimaActual getClimaActualByLocalidad(String localidadId) {		
		// Returns whatever getOneEntity yields for the condition, cast to ClimaActual. Which row
		// is returned when several match, and the result when none do, are decided by
		// getOneEntity.
		return (ClimaActual) new ClimaActual().getOneEntity(" localidadId = " + sqlLiteral(localidadId));		
	}	

	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}

}
