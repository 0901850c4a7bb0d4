/*
 * Three public static string arrays, each starting empty, that other code can replace.
 */
package com.lannolor.mobile.provider;

public class Images {

	public static String[] imageUrls = {};

	public static String[] imageLocalidades = {};

	public static String[] imageThumbUrls = {};

}
