/*
 * Turns server JSON into Localidad objects with their current weather and forecasts, and stores,
 * updates and deletes them together with their related rows. Reads begin with getSeleccionadas,
 * which joins each stored localidad to its ClimaActual and Pronostico rows through
 * ClimaActualManager and PronosticoManager. Writes go top-down: first the localidad, then its
 * ClimaActual, then each Pronostico. Each later step runs only if the earlier ones reported
 * success. delete also clears the video categories and entries that VideoCategoriaManager finds
 * for the localidad.
 */
package com.lannolor.mobile.manager;

import com.lannolor.mobile.model.BaseModel;
import com.lannolor.mobile.model.ClimaActual;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.model.Pronostico;
import com.lannolor.mobile.model.VideoCategoria;
import com.lannolor.mobile.model.VideoEntrada;
import com.lannolor.mobile.restful.client.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalidadManager {

    private static int grados = 0;

    /**
     * Loads full data; callers that need only ids and names can pass false to the other form and
     * skip two reads per localidad.
     */
    public static Map<String, Localidad> getSeleccionadas() {
        return getSeleccionadas(true);
    }

    /**
     * Returns every stored localidad whose estado is not NO_REGISTRADO, keyed by id. With
     * needFullData, each one also gets its ClimaActual and its Pronosticos, which costs two more
     * reads per localidad. An empty table gives an empty map, and a repeated id keeps the last
     * localidad read.
     */
    public static Map<String, Localidad> getSeleccionadas(boolean needFullData) {
        Map<String, Localidad> localidades = new HashMap<String, Localidad>();
        Iterator<BaseModel> ite = new Localidad().getAll("estado != 'NO_REGISTRADO'").values().iterator();
        while (ite.hasNext()) {
            Localidad localidad = (Localidad) ite.next();
            if(needFullData) {
                localidad.setClimaActual(ClimaActualManager.getClimaActualByLocalidad(localidad.getId()));
                localidad.setPronosticos(PronosticoManager.getSeleccionadosByLocalidad(localidad.getId()));
            }
            localidades.put(localidad.getId(), localidad);
        }

        return localidades;
    }

    public static List<Localidad> buildLocalidades(Response response) {
        List<Localidad> localidades = new ArrayList<Localidad>();
        try {
            // The "localidades" value is turned to text and parsed again as an array, so a value
            // that is not an array throws here and an empty list is returned.
            JSONArray localidadesJson = new JSONArray( response.getData("localidades").toString());
            for(int i=0; i< localidadesJson.length(); i++) {
                // Each element needs id and nombre; a missing key throws JSONException, which ends
                // the loop and returns only the localidades built before it.
                localidades.add(buildLocalidadResumida(localidadesJson.getJSONObject(i)));
            }
        } catch (JSONException e) {

        }
        return localidades;
    }

    /**
     * Builds eight placeholder localidades with ids "1" to "8" and names "l 1" to "l 8", and no
     * weather data.
     */
    public static List<Localidad> buildLocalidadesForTestOld() {
        List<Localidad> localidades = new ArrayList<Localidad>();
        for (int i=1; i<=8; i++) {
            Localidad localidad = new Localidad();
            localidad.setId(i+"");
            localidad.setNombre("l "+i);
            localidades.add(localidad);
        }
        return localidades;
    }

    /**
     * Parses the "localidad" object of a detail response under the given id. On a JSONException
     * the trace is printed and null is returned, so callers must check for null.
     */
    public static Localidad buildLocalidad(Response response, String localidadId) {
        Localidad localidad = null;
        try {
            JSONObject json = new JSONObject(response.getData("localidad").toString());
            // The id is written into the JSON before building, replacing any id sent by the
            // server, so buildLocalidad(JSONObject) copies it to the localidad, its ClimaActual
            // and each Pronostico.
            json.put("id", localidadId);
            localidad = buildLocalidad(json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return localidad;
    }

    /**
     * Reads only id, nombre and the optional distancia, as the list built by buildLocalidades
     * needs; weather and forecast fields stay unset.
     */
    public static Localidad buildLocalidadResumida(JSONObject json) throws JSONException {
        Localidad localidad = new Localidad();
        localidad.setId(json.getString("id"));
        localidad.setNombre(json.getString("nombre"));
        if(json.has("distancia")) {
            localidad.setDistancia(json.getString("distancia"));
        }
        return localidad;
    }

    /**
     * Stores the localidad, then its ClimaActual if present, then each Pronostico in
     * getPronosticosOrdered order. The first failure stops the later steps, rows already saved
     * stay, and the argument is returned whatever the outcome.
     */
    public static Localidad save(Localidad localidad) {
        boolean ok = localidad.save();
        if(ok) {
            if(localidad.getClimaActual() != null) {
                ok = localidad.getClimaActual().save();
            }

            if(ok) {
                Iterator<Pronostico> iterator = localidad.getPronosticosOrdered().iterator();
                while (iterator.hasNext()) {
                    Pronostico pronostico = iterator.next();
                    pronostico.generateId();
                    ok = pronostico.save();
                    if(!ok) {
                        break;
                    }
                }
            }
        }
        return localidad;
    }

    /**
     * Updates the localidad and its ClimaActual, then replaces its forecasts: every stored
     * Pronostico for this id is deleted and the ones held in memory are saved again. A forecast
     * absent from the in-memory localidad therefore does not stay stored.
     */
    public static Localidad update(Localidad localidad) {
        boolean ok = localidad.update();
        if(ok) {
            if(localidad.getClimaActual() != null) {
                ok = localidad.getClimaActual().update();
            }

            if(ok) {
                // The rows to delete are read from storage, not from the localidad, so stored
                // forecasts that the new set no longer contains are found too.
                Map<String, Pronostico> pronosticos = PronosticoManager.getSeleccionadosByLocalidad(localidad.getId());
                Iterator<Pronostico> iterator =  pronosticos.values().iterator();
                while (iterator.hasNext()) {
                    Pronostico pronostico = iterator.next();
                    ok = pronostico.delete();
                    if(!ok) {
                        break;
                    }
                }

                // The new set is saved only after the old rows are deleted, so a forecast whose
                // generated id matches an old one is written once that row is gone.
                iterator =  localidad.getPronosticos().values().iterator();
                while (iterator.hasNext()) {
                    Pronostico pronostico = iterator.next();
                    pronostico.generateId();
                    ok = pronostico.save();
                    if(!ok) {
                        break;
                    }
                }
            }

        }
        return localidad;
    }

    /**
     * Removes the localidad, its ClimaActual and its forecasts, then every video category stored
     * for it with each category's entries. Each step runs only if all earlier ones succeeded, and
     * the first failure stops the rest.
     */
    public static Localidad delete(Localidad localidad) {
        boolean ok = localidad.delete();
        if(ok) {
            if(localidad.getClimaActual() != null) {
                ok = localidad.getClimaActual().delete();
            }

            if(ok) {
                Iterator<Pronostico> iterator = localidad.getPronosticosOrdered().iterator();
                while (iterator.hasNext()) {
                    Pronostico pronostico = iterator.next();

                    ok = pronostico.delete();
                    if(!ok) {
                        break;
                    }
                }
            }
        }

        if(ok) {
            // getByLocalidadId already attaches each category's entries, so no extra read is
            // needed per category here.
            Iterator<VideoCategoria> iterator = VideoCategoriaManager.getByLocalidadId(localidad.getId()).values().iterator();
            while (iterator.hasNext()) {
                VideoCategoria videoCategoria = iterator.next();

                Iterator<VideoEntrada> ite = videoCategoria.getVideoEntradas().values().iterator();
                while (ite.hasNext()) {
                    VideoEntrada videoEntrada = ite.next();
                    // Entries are deleted before their category; a failed entry delete leaves the
                    // category in place and also ends the outer loop through the check below.
                    ok = videoEntrada.delete();
                    if(!ok) {
                        break;
                    }
                }
                if(!ok) {
                    break;
                }

                ok = videoCategoria.delete();
                if(!ok) {
                    break;
                }
            }
        }

        return localidad;
    }

    /**
     * Builds a full localidad from a detail object. nombre, sateliteURL, paisId, provinciaId,
     * climaActual and pronosticos are required, and a missing key throws JSONException; id,
     * videoId and distancia are optional. Every value is read as a string.
     */
    public static Localidad buildLocalidad(JSONObject localidad) throws JSONException {
        Localidad localidadObject = new Localidad();

        // When id is absent, the ClimaActual and the forecasts below take whatever id the new
        // Localidad already has.
        if(localidad.has("id")) {
            localidadObject.setId(localidad.getString("id"));
        }

        localidadObject.setNombre(localidad.getString("nombre"));
        // orden is fixed at "1" for every localidad built here.
        localidadObject.setOrden("1");
        if(localidad.has("videoId")) {
            localidadObject.setVideoId(localidad.getString("videoId"));
        }
        localidadObject.setSateliteURL(localidad.getString("sateliteURL"));
        localidadObject.setPaisId(localidad.getString("paisId"));
        localidadObject.setProvinciaId(localidad.getString("provinciaId"));

        if(localidad.has("distancia")) {
            localidadObject.setDistancia(localidad.getString("distancia"));
        }

        JSONObject climaActual = localidad.getJSONObject("climaActual");
        ClimaActual climaActualObject = new ClimaActual();
        climaActualObject.setLocalidadId(localidadObject.getId());
        // The ClimaActual takes the localidad id as its own id, giving one current-weather record
        // per localidad.
        climaActualObject.setId(climaActualObject.getLocalidadId());
        // Server keys differ from the setter names: grados feeds TemperaturaGrados, humedad feeds
        // TemperaturaExtendidaHumedadValor, and so on down the list.
        climaActualObject.setTemperaturaGrados(climaActual.getString("grados"));
        climaActualObject.setTemperaturaGradosMaxima(climaActual.getString("gradosMaxima"));
        climaActualObject.setTemperaturaGradosMinima(climaActual.getString("gradosMinima"));
        climaActualObject.setTemperaturaExtendidaHumedadValor(climaActual.getString("humedad"));
        climaActualObject.setTemperaturaExtendidaPresionValor(climaActual.getString("presion"));
        climaActualObject.setTemperaturaExtendidaVientosValor(climaActual.getString("vientos"));
        climaActualObject.setTemperaturaExtendidaSensacionTermincaValor(climaActual.getString("sensacionTermica"));
        climaActualObject.setTemperaturaExtendidaEstado(climaActual.getString("estado"));
        climaActualObject.setMomentoDia(climaActual.getString("momentoDia"));
        climaActualObject.setUltimaActualizacion(climaActual.getString("ultimaActualizacion"));

        localidadObject.setClimaActual(climaActualObject);

        JSONArray pronosticos = localidad.getJSONArray("pronosticos");
        // Forecasts are added in array order. An empty array leaves the localidad with no
        // forecasts, and an element missing any key throws and discards the whole localidad.
        for (int pronosticoIdx = 0; pronosticoIdx < pronosticos.length(); pronosticoIdx ++) {
            JSONObject pronostico = pronosticos.getJSONObject(pronosticoIdx);

            Pronostico pronosticoObject = new Pronostico();
            pronosticoObject.setLocalidadId(localidadObject.getId());
            pronosticoObject.setEstado(pronostico.getString("estado"));
            pronosticoObject.setEstadoNoche(pronostico.getString("estadoNoche"));
            pronosticoObject.setMomentoDia(pronostico.getString("momentoDia"));
            pronosticoObject.setGradosMinima(pronostico.getString("gradosMinima"));
            pronosticoObject.setGradosMaxima(pronostico.getString("gradosMaxima"));
            pronosticoObject.setUv(pronostico.getString("uv"));
            pronosticoObject.setViento(pronostico.getString("viento"));
            pronosticoObject.setVientoOrientacion(pronostico.getString("vientoOrientacion"));
            pronosticoObject.setDia(pronostico.getString("dia"));
            pronosticoObject.setDiaNumero(pronostico.getString("diaNumero"));
            // generateId runs after localidadId and all other fields are set; save and update call
            // it again before storing.
            pronosticoObject.generateId();
            localidadObject.addPronostico(pronosticoObject);
        }

        return  localidadObject;
    }

    /**
     * Builds a fixed sample localidad in which most fields repeat the given id; for id "3" the
     * maxima become "33", and the five forecasts get diaNumero "0" to "4".
     */
    public static Localidad buildLocalidadForTestOld(String localidadId) {
        Localidad localidadObject = new Localidad();
        localidadObject.setId(localidadId);
        localidadObject.setNombre("l "+localidadId);
        localidadObject.setOrden(localidadId);
        localidadObject.setVideoId(localidadId);
        localidadObject.setSateliteURL("sateliteURL");
        localidadObject.setPaisId(localidadId);
        localidadObject.setProvinciaId(localidadId);

        ClimaActual climaActualObject = new ClimaActual();
        climaActualObject.setLocalidadId(localidadObject.getId());
        climaActualObject.setId(climaActualObject.getLocalidadId());
        climaActualObject.setTemperaturaGrados(localidadId);
        climaActualObject.setTemperaturaGradosMaxima(localidadId+localidadId);
        climaActualObject.setTemperaturaGradosMinima(localidadId);
        climaActualObject.setTemperaturaExtendidaHumedadValor(localidadId);
        climaActualObject.setTemperaturaExtendidaPresionValor(localidadId);
        climaActualObject.setTemperaturaExtendidaVientosValor(localidadId);
        climaActualObject.setTemperaturaExtendidaSensacionTermincaValor(localidadId);
        climaActualObject.setTemperaturaExtendidaEstado(localidadId);
        climaActualObject.setMomentoDia("d");
        climaActualObject.setUltimaActualizacion(localidadId);
        localidadObject.setClimaActual(climaActualObject);

        for (int pronosticoIdx = 0; pronosticoIdx < 5; pronosticoIdx ++) {
            Pronostico pronosticoObject = new Pronostico();
            pronosticoObject.setLocalidadId(localidadObject.getId());
            pronosticoObject.setEstado(localidadId);
            pronosticoObject.setEstadoNoche(localidadId);
            pronosticoObject.setMomentoDia("d");
            pronosticoObject.setGradosMinima(localidadId);
            pronosticoObject.setGradosMaxima(localidadId+localidadId);
            pronosticoObject.setUv(localidadId);
            pronosticoObject.setViento(localidadId);
            pronosticoObject.setVientoOrientacion(localidadId);
            pronosticoObject.setDia("1");
            pronosticoObject.setDiaNumero(pronosticoIdx+"");
            pronosticoObject.generateId();
            localidadObject.addPronostico(pronosticoObject);
        }

        return  localidadObject;
    }
}
