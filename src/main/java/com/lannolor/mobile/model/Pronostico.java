/*
 * Represents one day's forecast for a locality, with temperatures, UV, wind and day and night
 * states held as strings that match the FIELDS columns. generateId derives the id from the
 * locality id and the day number, and Localidad uses that id as the key of its forecast map.
 * populate overwrites this forecast with a newer copy of the same entry.
 */
package com.lannolor.mobile.model;

public class Pronostico extends BaseModel implements Persistence {
	
	/** CONSTANTS **/
	public static final String ID = "";
	public static final String TABLE_NAME = "Pronostico";
	public static final String[] FIELDS = {"id", "timestamp", "sync", "estado",
		"estadoNoche", "momentoDia", "gradosMinima", "gradosMaxima",
		"uv", "viento", "vientoOrientacion", "dia", "diaNumero", 
		"localidadId"};
	protected String gradosMinima;
	protected String gradosMaxima;
	protected String uv;
	protected String viento;
	protected String vientoOrientacion;
	protected String estado;
	protected String estadoNoche;
	protected String dia;
	/**
	 * Held as text; it must parse as an integer for Localidad's ordering, and it is appended as-is
	 * to the generated id.
	 */
	protected String diaNumero;
	protected String localidadId;
	protected String momentoDia;
	
	public String getLocalidadId() {
		return localidadId;
	}
	public void setLocalidadId(String localidadId) {
		this.localidadId = localidadId;
	}
	public String getMomentoDia() {
		return momentoDia;
	}
	public void setMomentoDia(String momentoDia) {
		this.momentoDia = momentoDia;
	}
	public String getEstado() {
		return estado;
	}
	public void setEstado(String estado) {
		this.estado = estado;
	}
	public String getEstadoNoche() {
		return estadoNoche;
	}
	public void setEstadoNoche(String estadoNoche) {
		this.estadoNoche = estadoNoche;
	}
	public String getGradosMinima() {
		return gradosMinima;
	}
	public void setGradosMinima(String gradosMinima) {
		this.gradosMinima = gradosMinima;
	}
	public String getGradosMaxima() {
		return gradosMaxima;
	}
	public void setGradosMaxima(String gradosMaxima) {
		this.gradosMaxima = gradosMaxima;
	}
	public String getUv() {
		return uv;
	}
	public void setUv(String uv) {
		this.uv = uv;
	}
	public String getViento() {
		return viento;
	}
	public void setViento(String viento) {
		this.viento = viento;
	}
	public String getVientoOrientacion() {
		return vientoOrientacion;
	}
	public void setVientoOrientacion(String vientoOrientacion) {
		this.vientoOrientacion = vientoOrientacion;
	}
	public String getDia() {
		return dia;
	}
	public void setDia(String dia) {
		this.dia = dia;
	}
	public String getDiaNumero() {
		return diaNumero;
	}
	public void setDiaNumero(String diaNumero) {
		this.diaNumero = diaNumero;
	}

	/**
	 * Multiplies the locality id by 1000 and appends diaNumero as text: localidadId "42" and
	 * diaNumero "15" give "42000" + "15" = "4200015". Nothing happens when localidadId is null,
	 * and a non-numeric one makes Long.parseLong throw.
	 */
	public void generateId() {
		 if (localidadId != null) {
			 long lid = Long.parseLong(localidadId) * 1000;
			 id = String.valueOf(lid) + diaNumero; // localidadId + dia
		 } 
	}
	
	/**
	 * Populate all members with the data passed as parameter
	 * @param pronosticoNew
	 */
	public void populate(Pronostico pronosticoNew) {
		// Copies every field except id, including localidadId and diaNumero, so the id is not
		// rebuilt here even when those two change.
		this.setTimestamp(pronosticoNew.getTimestamp());
		this.setSync(pronosticoNew.getSync());
		this.setEstado(pronosticoNew.getEstado());
		this.setEstadoNoche(pronosticoNew.getEstadoNoche());
		this.setMomentoDia(pronosticoNew.getMomentoDia());
		this.setGradosMinima(pronosticoNew.getGradosMinima());
		this.setGradosMaxima(pronosticoNew.getGradosMaxima());
		this.setUv(pronosticoNew.getUv());
		this.setViento(pronosticoNew.getViento());
		this.setVientoOrientacion(pronosticoNew.getVientoOrientacion());
		this.setDia(pronosticoNew.getDia());
		this.setDiaNumero(pronosticoNew.getDiaNumero());
		this.setLocalidadId(pronosticoNew.getLocalidadId());
	}

}
