/*
 * Plain data holder for one setting: codigo names it and valor holds its value.
 */
package com.lannolor.mobile.model;

/**
 * One setting, a codigo with its valor, persisted to the "Configuracion" table.
 */
public class Configuracion extends BaseModel implements Persistence {

	/** CONSTANTS **/
	public static final String ID = "";
	public static final String TABLE_NAME = "Configuracion";
	/**
	 * After id, timestamp and sync, the column names match the fields declared here.
	 */
	public static final String[] FIELDS = {"id", "timestamp", "sync", "codigo", "valor"};
	protected String codigo;
	protected String valor;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getValor() {
		return valor;
	}

	public void setValor(String valor) {
		this.valor = valor;
	}

}
