/*
 * Holds one locality's descriptive data, its current weather and its forecasts, kept in a map
 * keyed by each forecast's id. Forecasts arrive one at a time through addPronostico, or in bulk
 * when populate merges a freshly loaded locality into this instance and updates matching forecasts
 * in place. getPronosticosOrdered returns a sorted copy for display, while the map itself stays
 * unordered.
 */
package com.lannolor.mobile.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Localidad extends BaseModel implements Persistence {

	/** CONSTANTS **/
	public static final String ID = "";
	public static final String TABLE_NAME = "Localidad";
	/**
	 * Column names of the Localidad table; climaActual and pronosticos are absent, so they are not
	 * columns of this row.
	 */
	public static final String[] FIELDS = {"id", "timestamp", "sync", "nombre", "paisId",
		"provinciaId", "sateliteURL", "videoId", "orden", "estado", "distancia"};
	protected String distancia;
	protected String estado;
	protected ClimaActual climaActual;
	protected String orden;
	protected String videoId;
	/**
	 * Starts empty rather than null, so addPronostico and populate can put into it at once;
	 * setPronosticos may replace the whole map.
	 */
	protected Map<String, Pronostico> pronosticos = new HashMap<String, Pronostico>();
	protected String sateliteURL;
	protected String provinciaId;
	protected String paisId;
	protected String nombre;
		
	public String getDistancia() {
		return distancia;
	}
	public void setDistancia(String distancia) {
		this.distancia = distancia;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	/**
	 * getId() is read at insert time, so a second forecast with the same id replaces the first,
	 * and an id set after insertion leaves the entry under its old key.
	 */
	public void addPronostico(Pronostico pronostico) {
		pronosticos.put(pronostico.getId(), pronostico);
	}
	public String getOrden() {
		return orden;
	}
	public void setOrden(String orden) {
		this.orden = orden;
	}	
	public String getVideoId() {
		return videoId;
	}
	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}	
	public ClimaActual getClimaActual() {
		return climaActual;
	}
	public void setClimaActual(ClimaActual climaActual) {
		this.climaActual = climaActual;
	}
	public Map<String, Pronostico> getPronosticos() {
		return pronosticos;
	}
	/**
	 * Sorts a new list and leaves the map untouched. Day numbers are compared as strings, but when
	 * they differ numerically by more than 10 the result is reversed: for "30" and "02", dif is
	 * 28, adjust becomes -1, and "30" sorts before "02". A null or non-integer day number makes
	 * Integer.parseInt throw during the sort.
	 */
	public Collection<Pronostico> getPronosticosOrdered() {
		List<Pronostico> pronosticosOrdered = new ArrayList<Pronostico>(pronosticos.values());
		Collections.sort(pronosticosOrdered, new Comparator<Pronostico>() {
		    @Override 
		    public int compare(Pronostico p1, Pronostico p2) {
		    	int adjust = 1;
		    	int dif = Integer.parseInt(p1.getDiaNumero()) - Integer.parseInt(p2.getDiaNumero());
		    	if (dif < 0) dif = dif * -1;
		    	if (dif > 10) adjust = -1;
		    	return p1.getDiaNumero().compareTo(p2.getDiaNumero()) * adjust;
		    }
		});
		return pronosticosOrdered;
	}
	public void setPronosticos(Map<String, Pronostico> pronosticos) {
		this.pronosticos = pronosticos;
	}
	public String getSateliteURL() {
		return sateliteURL;
	}
	public void setSateliteURL(String sateliteURL) {
		this.sateliteURL = sateliteURL;
	}
	public String getProvinciaId() {
		return provinciaId;
	}
	public void setProvinciaId(String provinciaId) {
		this.provinciaId = provinciaId;
	}
	public String getPaisId() {
		return paisId;
	}
	public void setPaisId(String paisId) {
		this.paisId = paisId;
	}
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	/**
	 * Check if the id of the localities are the same.
	 * @param localidad
	 */
	public boolean equals(Object localidad) {
		return this.getId().equals(((Localidad) localidad).getId());
	}
	
	/**
	 * Populate all members with the data passed as parameter
	 * @param localidadNew
	 */
	public void populate(Localidad localidadNew) {
		// Copies every scalar field and the climaActual reference from the incoming locality; the
		// id is not copied, so this instance keeps its identity.
		this.setNombre(localidadNew.getNombre());
		this.setPaisId(localidadNew.getPaisId());
		this.setProvinciaId(localidadNew.getProvinciaId());
		this.setSateliteURL(localidadNew.getSateliteURL());
		this.setVideoId(localidadNew.getVideoId());
		this.setOrden(localidadNew.getOrden());
		this.setEstado(localidadNew.getEstado());
		this.setDistancia(localidadNew.getDistancia());
		
		this.setTimestamp(localidadNew.getTimestamp());
		this.setSync(localidadNew.getSync());
		this.setClimaActual(localidadNew.getClimaActual());
		
		// Forecast ids already present are updated in place and new ids are added; forecasts
		// missing from the incoming map are kept, not removed.
		Map<String, Pronostico> pronosticosNew = localidadNew.getPronosticos();
		for (String id : pronosticosNew.keySet()) {
			Pronostico pronostico = this.getPronosticos().get(id);
			Pronostico pronosticoNew = pronosticosNew.get(id);
			if (pronostico != null)
				pronostico.populate(pronosticoNew);
			else
				pronosticos.put(pronosticoNew.getId(), pronosticoNew);
		}
	}

}
