/*
 * Shared constant values for the app, declared in an interface so every field is implicitly
 * public, static and final and can be pulled in with static imports, as ConfiguracionManager does.
 * The groups are application identity, periods in milliseconds, string error and state codes,
 * configuration codes with their allowed values, screenshot caption prefixes, category codes,
 * numeric data-type ids with date and time patterns, parameter key names and boxed metric action
 * ids. Most codes are strings, so callers compare them with equals, as FotoManager does for
 * FOTO_ESTADO_PUBLICADA.
 */
package com.lannolor.mobile.application;

public interface Constants {
	
	public final static String APPLICATION_ID = "INFOCLIMA";
	public final static String APPLICATION_ID_INFOCLIMA = "INFOCLIMA";
	/**
	 * Four hours in milliseconds: 4 * 60 * 60 * 1000 = 14,400,000. The product is computed in int
	 * arithmetic and then widened to long. It fits well below Integer.MAX_VALUE, but a much larger
	 * period would need a long operand to avoid overflow.
	 */
	public final static long LAST_UPDATE_PERIOD = 4 * 60 * 60 * 1000;
	/**
	 * Five seconds in milliseconds: 5 * 1000 = 5,000.
	 */
	public final static long LOAD_FOTOS_PERIOD = 5 * 1000;
	
	public final static String YES = "yes";
	public final static String NO = "no";
	public final static String PROPERTY_AUTHORIZATION_TOKEN = "AuthorizationToken";
	public final static String PARAMETER_KEY_GCM_ID = "GCM_ID";
	public final static String PARAMETER_KEY_DEVICE_ID = "DEVICE_ID";

	/**
	 * Error codes are numeric strings, and ERROR_CODE_NONE = "0" means no error.
	 */
	public final static String ERROR_CODE_READING_JSON = "1000";
	public final static String ERROR_CODE_ACCESING_DB = "1001";
	public final static String ERROR_CODE_IDENTIFIER_NOT_VALID = "1002";
	public final static String ERROR_CODE_USER_NOT_VALID = "1003";
	public final static String ERROR_CODE_NONE = "0";

	public final static String HEADER_AUTHORIZATION_TOKEN = "Authorization-Token";

	/**
	 * These are the codigo values of Configuracion rows. ConfiguracionManager looks rows up by
	 * them and creates a row when one is absent, with GRADO starting as GRADO_CELSIUS.
	 */
	public final static String CONFIGURACION_CODIGO_GRADO = "GRADOS";
	public final static String CONFIGURACION_CODIGO_LAST_UPDATE = "LAST_UPDATE";

	public final static String GRADO_CELSIUS = "CELSIUS";
	public final static String GRADO_FAHRENHEIT = "FAHRENHEIT";
	
	public final static String LOCALIDAD_ESTADO_REGISTRADO = "REGISTRADO";
	public final static String LOCALIDAD_ESTADO_NUEVO = "";
	public final static String LOCALIDAD_ESTADO_NO_REGISTRADO = "NO_REGISTRADO";

	/**
	 * Photo states are string codes. FotoManager keeps only FOTO_ESTADO_PUBLICADA photos when it
	 * fills the image provider.
	 */
	public final static String FOTO_ESTADO_PUBLICADA = "1";
	public final static String FOTO_ESTADO_NO_AUTORIZADA = "2";
	public final static String FOTO_ESTADO_PENDIENTE_AUTORIZACION = "3";
	public final static String FOTO_ESTADO_LOCAL = "4";

	/**
	 * Display labels for the weather states. Each pairs by name with a numeric code below, for
	 * example ESTADO_LLUVIA_TEXTO with ESTADO_LLUVIA = "5".
	 */
	public final static String ESTADO_DESPEJADO_TEXTO = "Despejado";
	public final static String ESTADO_NUBLADO_PARCIAL_TEXTO = "Nublado Parcial";
	public final static String ESTADO_NUBLADO_TEXTO = "Nublado";
	public final static String ESTADO_LLOVIZNA_TEXTO = "Llovizna";
	public final static String ESTADO_LLUVIA_TEXTO = "Lluvia";
	public final static String ESTADO_TORMENTA_TEXTO = "Tormenta";
	public final static String ESTADO_NIEVE_TEXTO = "Nieve";
	public final static String ESTADO_HELADA_TEXTO = "Helada";
	
	public final static String ESTADO_DESPEJADO = "1";
	public final static String ESTADO_NUBLADO_PARCIAL = "2";
	public final static String ESTADO_NUBLADO = "3";
	public final static String ESTADO_LLOVIZNA = "4";
	public final static String ESTADO_LLUVIA = "5";
	public final static String ESTADO_TORMENTA = "6";
	public final static String ESTADO_NIEVE = "7";
	public final static String ESTADO_HELADA = "8";

	/**
	 * Each prefix ends in a space, so a place name can be appended directly.
	 */
	public final static String PRINT_SCREEN_DESCRIPCION_DEFAULT = "Clina en ";
	public final static String PRINT_SCREEN_DESCRIPCION_PRONOSTICO = "Pronostico extendido de ";
	public final static String PRINT_SCREEN_DESCRIPCION_TEMPERATURA = "Ultimo estado del tiempo en ";
	
	public static final String CUSTOM_INTENT_SERVICE = "com.nimok.nkform.intent.SERVICE";
	
	public final static String VIDEO_CATEGORIA_CODIGO_CLIMA = "1";
	public final static String VIDEO_CATEGORIA_CODIGO_HANGOUTS = "2";
	public final static String VIDEO_CATEGORIA_CODIGO_EDUCACION = "3";
	
	public final static String BLOG_CODIGO_TIEMPO_Y_CIENCIA = "1";
	public final static String BLOG_CODIGO_AGRO = "2";
	public final static String BLOG_CODIGO_TURISMO = "3";
	
	/**
	 * Data-type ids run consecutively from 901 to 909.
	 */
	public final static int DATA_TYPE_ENTERO = 901;
	public final static int DATA_TYPE_NUMERO = 902;
	public final static int DATA_TYPE_FECHA = 903;
	public final static int DATA_TYPE_HORA = 904;
	public final static int DATA_TYPE_FECHA_HORA = 905;
	public final static int DATA_TYPE_TEXTO_CORTO = 906;
	public final static int DATA_TYPE_TEXTO_GRANDE = 907;
	public final static int DATA_TYPE_BINARIO = 908;
	public final static int DATA_TYPE_CARACTER = 909;

	/**
	 * Pattern letters: dd is the day, MM the month, yyyy the year, HH the hour 0-23 and mm the
	 * minute. Case matters, since MM and mm differ.
	 */
	public final static String DATA_TYPE_PATTERN_FECHA = "dd/MM/yyyy";
	public final static String DATA_TYPE_PATTERN_FECHA_HORA = "dd/MM/yyyy HH:mm";
	public final static String DATA_TYPE_PATTERN_HORA = "HH:mm";

	public final static String PARAM_ULTIMA_ACTUALIZACION = "ultimaActualizacion";
	public final static String PARAM_APP_ISRUNNING = "appIsRunning";
	public final static String PARAM_ALARM_ISCONFIGURED = "alarmIsConfigured";
	public final static String PARAM_PICTURE_TO_SAVE = "pictureToSave";
	public final static String PARAM_PICTURE_TO_SAVE_LOCALIDAD_NOMBRE = "pictureToSaveLocalidadNombre";
	public final static String PARAM_PICTURE_TO_SAVE_LOCALIDAD_ID = "pictureToSaveLocalidadId";
	public final static String PARAM_PRINT_SCREEN_FILE_PATH = "printScreenFilePath";
	public final static String PARAM_PRINT_SCREEN_DESCRIPCION = "printScreenDescripcion";
	public final static String PARAM_SHOW_HELP_LOCALIDAD = "showHelpLocalidad";
	public final static String PARAM_SHOW_HELP_ADD_LOCALIDAD = "showHelpAddLocalidad";
	
	/**
	 * These are declared as Integer rather than int, so == between two Integer objects compares
	 * references, not values.
	 */
	public final static Integer METRICA_ACCION_ID_TEMPERATURA = 1;
	public final static Integer METRICA_ACCION_ID_PRONOSTICO = 2;
	public final static Integer METRICA_ACCION_ID_VIDEOS = 3;
	public final static Integer METRICA_ACCION_ID_BLOGS = 4;
	public final static Integer METRICA_ACCION_ID_SATELITE = 5;
	public final static Integer METRICA_ACCION_ID_ADD_LOCALIDAD = 6;

}
