/*
 * Reads the stored forecasts of one localidad into a map keyed by forecast id; LocalidadManager
 * uses it both to load forecasts and to find the ones to replace.
 */
package com.lannolor.mobile.manager;

import com.lannolor.mobile.model.BaseModel;
import com.lannolor.mobile.model.Pronostico;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PronosticoManager {
    public static Map<String, Pronostico> getSeleccionadosByLocalidad(String localidadId) {
        Map<String, Pronostico> pronosticos = new HashMap<String, Pronostico>();
        Iterator<BaseModel> ite = new Pronostico().getAll(" localidadId = " + quote(localidadId)).values().iterator();
        while (ite.hasNext()) {
            Pronostico pronostico = (Pronostico) ite.next();
            pronosticos.put(pronostico.getId(), pronostico);
        }

        return pronosticos;
    }

    /**
     * Wraps the value in single quotes and doubles any inner quote, so "O'Hara" becomes 'O''Hara';
     * null becomes the bare word NULL.
     */
    private static String quote(String value) {
        if (value == null) {
            return "NULL";
        }
        return "'" + value.replace("'", "''") + "'";
    }
}
