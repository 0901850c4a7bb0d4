package com.lannolor.mobile.model;

/**
 * A photo record tied to a localidad and a device. Its columns are persisted through FIELDS.
 */
public class Foto extends BaseModel implements Persistence {
	public static final String TABLE_NAME = "Foto";
	protected String fecha;
	protected String localidadId;
	protected String deviceId;
	protected String estado;
	protected String localidadNombre;
	protected String url;

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the estado
	 */
	public String getEstado() {
		return estado;
	}

	/**
	 * @param estado
	 *            the estado to set
	 */
	public void setEstado(String estado) {
		this.estado = estado;
	}

	/**
	 * @return the deviceId
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId
	 *            the deviceId to set
	 */
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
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
	 * @return the fecha
	 */
	public String getFecha() {
		return fecha;
	}

	/**
	 * @param fecha
	 *            the fecha to set
	 */
	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	/**
	 * @return the localidadNombre
	 */
	public String getLocalidadNombre() {
		return localidadNombre;
	}

	/**
	 * @param localidadNombre
	 *            the localidadNombre to set
	 */
	public void setLocalidadNombre(String localidadNombre) {
		this.localidadNombre = localidadNombre;
	}

	/**
	 * Each name needs a matching String getter and setter. This order also sets the column order
	 * used when reading rows.
	 */
	public static final String[] FIELDS = { "id", "timestamp",
		"sync", "fecha", "localidadId", "localidadNombre",
		"estado", "deviceId", "url" };
	
	/**
	 * ID is an empty string, as in the other models.
	 */
	public static final String ID = "";

}
