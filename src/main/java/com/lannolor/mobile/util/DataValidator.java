/*
 * Checks string input against a numeric data-type id from Constants: isValid decides whether the
 * text parses as that type, and compliantMinValid and compliantMaxValid test it against optional
 * inclusive bounds. Date and time types use the same three patterns everywhere, dd/MM/yyyy, HH:mm
 * and dd/MM/yyyy HH:mm, parsed strictly in the device locale. The bound checks parse the value
 * without catching errors, so a caller should run isValid for the same type first. A missing or
 * empty bound, and any type id without a case, counts as valid.
 */
package com.lannolor.mobile.util;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.application.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DataValidator  implements Constants {

	/**
	 * Returns true when value is greater than or equal to valueMin for the integer, number, date,
	 * time and date-time types; text types fall through the switch and stay true. dataTypeId must
	 * be a decimal integer, because a NumberFormatException from parsing it is not caught. For
	 * HH:mm, the value 09:30 against a minimum of 10:00 is before it, so the result is false.
	 */
	public static boolean compliantMinValid(String value, String valueMin, String dataTypeId) {
		boolean isValid = true;
		if (valueMin != null && !valueMin.equals("")) {
			isValid = true;
			int dti = Integer.parseInt(dataTypeId);
    		switch (dti) {
    		case DATA_TYPE_ENTERO:  
    			if (Integer.parseInt(value) >= Integer.parseInt(valueMin)) {
    				isValid = true;
    			} else {
    				isValid = false;
    			}
    			break;
    		case DATA_TYPE_NUMERO:  
    			if (Double.parseDouble(value) >= Double.parseDouble(valueMin)) {
    				isValid = true;
    			} else {
    				isValid = false;
    			}
    			break;
    		case DATA_TYPE_FECHA:
    			// getFechaHora returns null when either string does not match the dd/MM/yyyy
    			// pattern.
    			Date dateValue = getFechaHora(value, "dd/MM/yyyy");
    			Date dateMinValue = getFechaHora(valueMin, "dd/MM/yyyy");
				
				// After-or-equal makes the lower bound inclusive, so a value equal to the minimum
				// passes.
				if (dateValue.after(dateMinValue) || dateValue.equals(dateMinValue)) {
					isValid = true;
				} else {
					isValid = false;
				}
				break;
    		case DATA_TYPE_HORA:
    			Date dateValueTime = getFechaHora(value, "HH:mm");
    			Date dateMinValueTime = getFechaHora(valueMin, "HH:mm");
				
				if (dateValueTime.after(dateMinValueTime) || dateValueTime.equals(dateMinValueTime)) {
					isValid = true;
				} else {
					isValid = false;
				}
				break;
    		case DATA_TYPE_FECHA_HORA: 
    			Date dateValueTotal = getFechaHora(value, "dd/MM/yyyy HH:mm");
    			Date dateMinValueTotal = getFechaHora(valueMin, "dd/MM/yyyy HH:mm");
				
				if (dateValueTotal.after(dateMinValueTotal) || dateValueTotal.equals(dateMinValueTotal)) {
					isValid = true;
				} else {
					isValid = false;
				}
				break;
    		}
		} else {
			isValid = true;
		}
		
		return isValid;
	}
	
	/**
	 * Mirrors compliantMinValid with an inclusive upper bound, where before-or-equal passes: an
	 * integer value of 7 with a maximum of 7 is valid, and 8 is not.
	 */
	public static boolean compliantMaxValid(String value, String valueMax, String dataTypeId) {
		boolean isValid = true;
		if (valueMax != null && !valueMax.equals("")) {
			isValid = true;
			int dti = Integer.parseInt(dataTypeId);
    		switch (dti) {
    		case DATA_TYPE_ENTERO:  
    			if (Integer.parseInt(value) <= Integer.parseInt(valueMax)) {
    				isValid = true;
    			} else {
    				isValid = false;
    			}
    			break;
    		case DATA_TYPE_NUMERO:  
    			if (Double.parseDouble(value) <= Double.parseDouble(valueMax)) {
    				isValid = true;
    			} else {
    				isValid = false;
    			}
    			break;
    		case DATA_TYPE_FECHA:
    			Date dateValue = getFechaHora(value, "dd/MM/yyyy");
    			Date dateMaxValue = getFechaHora(valueMax, "dd/MM/yyyy");
				
				if (dateValue.before(dateMaxValue) || dateValue.equals(dateMaxValue)) {
					isValid = true;
				} else {
					isValid = false;
				}
				break;
    		case DATA_TYPE_HORA:
    			Date dateValueTime = getFechaHora(value, "HH:mm");
    			Date dateMaxValueTime = getFechaHora(valueMax, "HH:mm");
				
				if (dateValueTime.before(dateMaxValueTime) || dateValueTime.equals(dateMaxValueTime)) {
					isValid = true;
				} else {
					isValid = false;
				}
				break;
    		case DATA_TYPE_FECHA_HORA: 
    			Date dateValueTotal = getFechaHora(value, "dd/MM/yyyy HH:mm");
    			Date dateMaxValueTotal = getFechaHora(valueMax, "dd/MM/yyyy HH:mm");
				
				if (dateValueTotal.before(dateMaxValueTotal) || dateValueTotal.equals(dateMaxValueTotal)) {
					isValid = true;
				} else {
					isValid = false;
				}
				break;
    		}
		} else {
			isValid = true;
		}
		
		return isValid;
	}
	
	/**
	 * Dispatches on the type id. An id with no case keeps the initial true, and a non-numeric id
	 * throws from Integer.parseInt.
	 */
	public static boolean isValid(String value, String dataTypeId) {
		boolean isValid = true;
		
    	int dti = Integer.parseInt(dataTypeId);
    	
		switch (dti) {
		case DATA_TYPE_ENTERO:  	isValid = isEntero(value); 		break;
		case DATA_TYPE_NUMERO:  	isValid = isNumero(value); 		break;
		case DATA_TYPE_FECHA: 	isValid = isFecha(value); 		break;
		case DATA_TYPE_HORA: 	isValid = isHora(value); 		break;
		case DATA_TYPE_FECHA_HORA: isValid = isFechaHora(value); 	break;
		case DATA_TYPE_TEXTO_CORTO: isValid = isTextoCorto(value); 	break;
		case DATA_TYPE_TEXTO_GRANDE: isValid = isTextoGrande(value); 	break;
		case DATA_TYPE_CARACTER: isValid = isCaracter(value); 	break;
		}
		
		return isValid;
	}
	
	/**
	 * Any exception from parsing yields false, including for null or for a value beyond the int
	 * range: "2147483647" passes and "2147483648" fails.
	 */
	public static boolean isEntero(String numero) {
	    boolean resultado;
	    try {
	        Integer.parseInt(numero);
	        resultado = true;
	    } catch (Exception e) {
	        resultado = false;
	    }
	    return resultado;
	}
	
	/**
	 * Accepts a signed decimal with at most ten characters before the point and ten after it.
	 * Null, blank and a lone "." are rejected up front, and a lone "-" is read as -0.
	 */
	public static boolean isNumero(String numero) {
		boolean resultado = false;
		// The limits count characters, not digits, so a leading minus uses one of the ten places.
		long cantidadDeEnteros = 10L;
		long cantidadDeDecimales = 10L;
		boolean admiteSignoNegativo = true;
	    if (!(numero == null || numero.trim().length() == 0 || 
	    		(numero.indexOf(".") != -1 && numero.length() == 1 ))) {
	        //un signo menos solo se toma como -0
            if (numero.equals("-") && numero.length() == 1)
            	numero = "-0";
	        //comprobar que sea numerico
	        try {
	            // Double.valueOf decides whether the text is numeric at all; the length limits
	            // below run only for text it accepts.
	            double valor = Double.valueOf(numero);
	            if (!admiteSignoNegativo && valor < 0) 
	                return resultado;
	        } catch(NumberFormatException nfe) { 
	        	return resultado;
	        }
	        if (numero.indexOf(".") != -1) {
	            if (cantidadDeEnteros == 0)
	                    return resultado;
	            if (numero.length() != 1) {
	                // For "-123.45", the part before the point is "-123" (4 characters) and the
	                // part after it is "45" (2), so both are within the limits.
	                int cantidadEntero = numero.substring(0, numero.indexOf(".")).length();
	                int cantidadDecimales = numero.substring(numero.indexOf(".") + 1, numero.length()).length();
	                if (cantidadEntero > cantidadDeEnteros || cantidadDecimales > cantidadDeDecimales) 
	                	return resultado;
	            }
	        } else {
	            // Without a point the whole length counts, so "12345678901" (11 characters) is
	            // rejected.
	            int cantidadEntero = numero.length();
	            if (cantidadEntero > cantidadDeEnteros)
	            	return resultado;
	        }
	        resultado = true;
	    } 
	    return resultado;
	}
	
	/**
	 * Non-lenient parsing rejects out-of-range fields, so "25:00" fails HH:mm instead of rolling
	 * over into the next day.
	 */
	public static boolean isFechaHoraFormat(String sFecha, String format) {
		boolean resultado;
	    try{
	        //Obtenemos el formato de entrada y se lo asignamos al objeto formateador
	        SimpleDateFormat formato = new SimpleDateFormat(format, Locale.getDefault());
	        formato.setLenient(false);
	        formato.parse(sFecha);
	        resultado = true;
	    } catch(ParseException e) {
	    	resultado = false;
	    }
	    return resultado;
	}
	
	/**
	 * Parses with the same strict rules as isFechaHoraFormat. On any failure it shows the
	 * exception message through Application.showMessage, prints the stack trace and returns null.
	 */
	public static Date getFechaHora(String sFecha, String format) {
		Date resultado = null;
	    try{
	        SimpleDateFormat formato = new SimpleDateFormat(format, Locale.getDefault());
	        formato.setLenient(false);
	        resultado = formato.parse(sFecha);
	    } catch(Exception e) { 
	    	Application.showMessage(e.getMessage());
	    	e.printStackTrace();
	    }
	    return resultado;
	}
	
	/**
	 * Up to 12 characters counts as short text: length 12 passes and length 13 fails.
	 */
	public static boolean isTextoCorto(String texto) {
		int cantMax = 12;
		if (texto.length() <= cantMax) return true;
		else return false;
	}
	
	/**
	 * Long text allows up to 12000 characters.
	 */
	public static boolean isTextoGrande(String texto) {
		int cantMax = 12000;
		if (texto.length() <= cantMax) return true;
		else return false;
	}
	
	public static boolean isFecha(String sFecha) {
		return isFechaHoraFormat(sFecha, "dd/MM/yyyy");
	}
	
	public static boolean isHora(String sFecha) {
		return isFechaHoraFormat(sFecha, "HH:mm");
	}
	
	public static boolean isFechaHora(String sFecha) {
		return isFechaHoraFormat(sFecha, "dd/MM/yyyy HH:mm");
	}
	
	/**
	 * Zero or one character passes, so the empty string is accepted.
	 */
	public static boolean isCaracter(String texto) {
		int cantMax = 1;
		if (texto.length() <= cantMax) return true;
		else return false;
	}
}
