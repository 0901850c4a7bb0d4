/*
 * Callback through which a city list asks its screen to delete the city with the given id.
 */
package com.lannolor.mobile;

/**
 * Implemented by the screens whose city lists offer deleting a city.
 */
public interface LocalidadOperations {

	public void deleteLocalidad(String localidadId);

}
