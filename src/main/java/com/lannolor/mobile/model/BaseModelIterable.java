/*
 * Interface whose only requirement is a getNombre method returning a String.
 */
package com.lannolor.mobile.model;

public interface BaseModelIterable {
	
	String getNombre();

}
