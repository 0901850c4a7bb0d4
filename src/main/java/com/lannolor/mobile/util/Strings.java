/*
 * Static text helpers. camelize applies capitalize to each part between underscores, and
 * isNullOrEmpty lets capitalize pass null and empty input through unchanged.
 */
package com.lannolor.mobile.util;

/**
 * Text helpers used by BaseModel to build its queries and its reflective getter and setter names.
 */
public class Strings {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * Joins the parts of a name written with underscores, each capitalized, so "localidadId" gives
	 * "LocalidadId" and "ultima_actualizacion" gives "UltimaActualizacion". With lowerFirst the
	 * first letter is left in lower case.
	 */
	public static String camelize(String value, boolean lowerFirst) {
		StringBuilder sb = new StringBuilder();
		// An empty value splits into one empty part and gives "". Repeated underscores give empty
		// parts that add nothing, so "a__b" gives "AB".
		for (String part : value.split("_")) {
			sb.append(capitalize(part));
		}
		String ret = sb.toString();
		return lowerFirst && ret.length() > 0 ? ret.substring(0, 1).toLowerCase() + ret.substring(1) : ret;
	}

	public static String capitalize(String value) {
		// null and "" are returned as they are.
		return isNullOrEmpty(value) ? value : value.substring(0, 1).toUpperCase() + value.substring(1);
	}

	public static String join(String[] values, String separator) {
		StringBuilder sb = new StringBuilder();
		// An empty array gives "", and a single value comes back without a separator; ["a", "b",
		// "c"] with ", " gives "a, b, c".
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * A null value would remove the key from a JSONObject, so it is written as "".
	 */
	public static String addToJson(String value) {
		return value == null ? "" : value;
	}
}
