/*
 * Plain province record with a name and a country id, stored in the Provincia table.
 */
package com.lannolor.mobile.model;

public class Provincia extends BaseModel implements Persistence, BaseModelIterable {
	
	/** CONSTANTS **/
	public static final String ID = "";
	public static final String TABLE_NAME = "Provincia";
	public static final String[] FIELDS = {"id", "timestamp", "sync",
		"nombre", "paisId"};
	protected String nombre;
	protected String paisId;
	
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
	 * Shows the province as its name, which is null until setNombre is called.
	 */
	public String toString() {
		return nombre;
	}	
	
}
