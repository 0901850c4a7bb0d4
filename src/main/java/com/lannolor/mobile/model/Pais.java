/*
 * Plain data holder for a country with only a name, marked BaseModelIterable and printed as its
 * name.
 */
package com.lannolor.mobile.model;

/**
 * Country persisted to the "Pais" table.
 */
public class Pais extends BaseModel implements Persistence, BaseModelIterable {

	/** CONSTANTS **/
	public static final String ID = "";
	public static final String TABLE_NAME = "Pais";
	public static final String[] FIELDS = {"id", "timestamp", "sync", "nombre"};
	protected String nombre;

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * Lets the country spinner show the name, as Provincia does.
	 */
	public String toString() {
		// A country with no name prints as null.
		return nombre;
	}

}
