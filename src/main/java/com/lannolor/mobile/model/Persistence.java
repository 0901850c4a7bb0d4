package com.lannolor.mobile.model;

import java.io.Serializable;

/**
 * Implemented by each model stored in its own table. Implementations are also Serializable.
 */
public interface Persistence extends Serializable {
	
	/**
	 * Return the database table name of the class
	 */
	public String getTableName();
	
	/* Return the name of all fields */
	public String[] getFieldsName();

}
