package com.lannolor.mobile.model;

import java.util.Calendar;

/**
 * Current weather for one localidad. Every column is stored as text through FIELDS.
 */
public class ClimaActual extends BaseModel implements Persistence {
	public static final String TABLE_NAME = "ClimaActual";
	protected String temperaturaGrados;
	protected String temperaturaGradosMaxima;
	protected String temperaturaGradosMinima;
	protected String temperaturaExtendidaHumedadValor;
	protected String temperaturaExtendidaPresionValor;
	protected String temperaturaExtendidaVientosValor;
	protected String temperaturaExtendidaSensacionTermincaValor;
	protected String temperaturaExtendidaEstado;
	protected String localidadId;
	protected String momentoDia;
	protected String ultimaActualizacion;
	protected String orden;
	protected String climaOK;
	protected String climaOKTimestamp;

	/**
	 * @return the climaOKTimestamp
	 */
	public String getClimaOKTimestamp() {
		return climaOKTimestamp;
	}

	/**
	 * @param climaOKTimestamp
	 *            the climaOKTimestamp to set
	 */
	public void setClimaOKTimestamp(String climaOKTimestamp) {
		this.climaOKTimestamp = climaOKTimestamp;
	}

	/**
	 * Es el valor del clima correspondiente al dia actual, en formato boolean.
	 * 
	 * @return the climaOK
	 */
	public boolean isClimaOK() {
		// Only "Y" counts as true, and null counts as false.
		return climaOK == null ? false : climaOK.equals("Y");
	}

	/**
	 * @return the climaOK
	 */
	public String getClimaOK() {
		return climaOK;
	}

	/**
	 * Indicado el valor para si el clima corresponde o no al dia actual
	 * 
	 * @param climaOK
	 *            the climaOK to set
	 */
	public void setClimaOK(String climaOK) {
		this.climaOK = climaOK;
		// Each call also stamps climaOKTimestamp with the current time. When load or find sets
		// fields in FIELDS order, the stored climaOKTimestamp is set afterwards and replaces this
		// stamp.
		this.climaOKTimestamp = String.valueOf(System.currentTimeMillis());
	}

	/**
	 * Se verifica el ClimaOK correspondiente al dia actual
	 */
	public boolean isClimaOKToday() {
		boolean ret = false;
		// A null or empty timestamp counts as not today. A non-numeric one throws
		// NumberFormatException.
		if (climaOKTimestamp != null && !climaOKTimestamp.equals("")) {
			Calendar lastClimaOKDate = Calendar.getInstance();
			lastClimaOKDate
					.setTimeInMillis(Long.parseLong(climaOKTimestamp));
			Calendar today = Calendar.getInstance();
			today.setTimeInMillis(System.currentTimeMillis());
			// The year and the day of year are compared, in the default time zone.
			ret = today.get(Calendar.YEAR) == lastClimaOKDate.get(Calendar.YEAR)
					&& today.get(Calendar.DAY_OF_YEAR) == lastClimaOKDate
					.get(Calendar.DAY_OF_YEAR);
		}
		return ret;
	}

	/**
	 * @return the temperaturaGradosMaxima
	 */
	public String getTemperaturaGradosMaxima() {
		return temperaturaGradosMaxima;
	}

	/**
	 * @param temperaturaGradosMaxima
	 *            the temperaturaGradosMaxima to set
	 */
	public void setTemperaturaGradosMaxima(String temperaturaGradosMaxima) {
		this.temperaturaGradosMaxima = temperaturaGradosMaxima;
	}

	/**
	 * @return the temperaturaGradosMinima
	 */
	public String getTemperaturaGradosMinima() {
		return temperaturaGradosMinima;
	}

	/**
	 * @param temperaturaGradosMinima
	 *            the temperaturaGradosMinima to set
	 */
	public void setTemperaturaGradosMinima(String temperaturaGradosMinima) {
		this.temperaturaGradosMinima = temperaturaGradosMinima;
	}

	/**
	 * @return the localidadId
	 */
	public String getLocalidadId() {
		return localidadId;
	}

	/**
	 * @param localidadId
	 *            the localidadId to set
	 */
	public void setLocalidadId(String localidadId) {
		this.localidadId = localidadId;
	}

	/**
	 * @return the temperaturaExtendidaHumedadValor
	 */
	public String getTemperaturaExtendidaHumedadValor() {
		return temperaturaExtendidaHumedadValor;
	}

	/**
	 * @param temperaturaExtendidaHumedadValor
	 *            the temperaturaExtendidaHumedadValor to set
	 */
	public void setTemperaturaExtendidaHumedadValor(
			String temperaturaExtendidaHumedadValor) {
		this.temperaturaExtendidaHumedadValor = temperaturaExtendidaHumedadValor;
	}

	/**
	 * @return the temperaturaExtendidaPresionValor
	 */
	public String getTemperaturaExtendidaPresionValor() {
		return temperaturaExtendidaPresionValor;
	}

	/**
	 * @param temperaturaExtendidaPresionValor
	 *            the temperaturaExtendidaPresionValor to set
	 */
	public void setTemperaturaExtendidaPresionValor(
			String temperaturaExtendidaPresionValor) {
		this.temperaturaExtendidaPresionValor = temperaturaExtendidaPresionValor;
	}

	/**
	 * @return the temperaturaExtendidaVientosValor
	 */
	public String getTemperaturaExtendidaVientosValor() {
		return temperaturaExtendidaVientosValor;
	}

	/**
	 * @param temperaturaExtendidaVientosValor
	 *            the temperaturaExtendidaVientosValor to set
	 */
	public void setTemperaturaExtendidaVientosValor(
			String temperaturaExtendidaVientosValor) {
		this.temperaturaExtendidaVientosValor = temperaturaExtendidaVientosValor;
	}

	/**
	 * @return the temperaturaExtendidaSensacionTermincaValor
	 */
	public String getTemperaturaExtendidaSensacionTermincaValor() {
		return temperaturaExtendidaSensacionTermincaValor;
	}

	/**
	 * @param temperaturaExtendidaSensacionTermincaValor
	 *            the temperaturaExtendidaSensacionTermincaValor to set
	 */
	public void setTemperaturaExtendidaSensacionTermincaValor(
			String temperaturaExtendidaSensacionTermincaValor) {
		this.temperaturaExtendidaSensacionTermincaValor = temperaturaExtendidaSensacionTermincaValor;
	}

	/**
	 * @return the temperaturaExtendidaEstado
	 */
	public String getTemperaturaExtendidaEstado() {
		return temperaturaExtendidaEstado;
	}

	/**
	 * @param temperaturaExtendidaEstado
	 *            the temperaturaExtendidaEstado to set
	 */
	public void setTemperaturaExtendidaEstado(
			String temperaturaExtendidaEstado) {
		this.temperaturaExtendidaEstado = temperaturaExtendidaEstado;
	}

	/**
	 * @return the momentoDia
	 */
	public String getMomentoDia() {
		return momentoDia;
	}

	/**
	 * @param momentoDia
	 *            the momentoDia to set
	 */
	public void setMomentoDia(String momentoDia) {
		this.momentoDia = momentoDia;
	}

	/**
	 * @return the ultimaActualizacion
	 */
	public String getUltimaActualizacion() {
		return ultimaActualizacion;
	}

	/**
	 * @param ultimaActualizacion
	 *            the ultimaActualizacion to set
	 */
	public void setUltimaActualizacion(String ultimaActualizacion) {
		this.ultimaActualizacion = ultimaActualizacion;
	}

	public String getOrden() {
		return orden;
	}

	public void setOrden(String orden) {
		this.orden = orden;
	}

	public boolean isFirst() {
		// True only when orden is exactly "0".
		return orden != null && orden.equals("0");
	}

	public String getTemperaturaGrados() {
		return temperaturaGrados;
	}

	public void setTemperaturaGrados(String temperaturaGrados) {
		this.temperaturaGrados = temperaturaGrados;
	}

	/**
	 * Keep climaOK before climaOKTimestamp here. Because setClimaOK overwrites the timestamp,
	 * reading from the database or JSON restores the stored timestamp only if it is set after
	 * climaOK.
	 */
	public static final String[] FIELDS = { "id",
		"timestamp", "sync",
		"temperaturaGrados", "temperaturaGradosMaxima",
		"temperaturaGradosMinima", "temperaturaExtendidaHumedadValor",
		"temperaturaExtendidaPresionValor",
		"temperaturaExtendidaVientosValor",
		"temperaturaExtendidaSensacionTermincaValor",
		"temperaturaExtendidaEstado", "momentoDia",
		"ultimaActualizacion", "localidadId", "orden", "climaOK", "climaOKTimestamp" };
	
	/**
	 * ID is an empty string.
	 */
	public static final String ID = "";

}
