package com.lannolor.mobile.application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

public class Configuration implements Constants {

	/**
	 * 4 * 60 * 60 * 1000 is 14,400,000 ms, which is four hours.
	 */
	public static long BACKGROUND_SERVICE_FIRST_PERFORM = 4 * 60 * 60 * 1000;
	public static long BACKGROUND_SERVICE_INTERVAL = 4 * 60 * 60 * 1000;
	public static String CLOUD_MESSAGE_SENDER_ID = "YOUR_GCM_SENDER_ID";
	public static String SERVER_URL_PROTOCOL = "https";
	public static String SERVER_URL_NAME = "ws.weatherservice.example";
	public static String SERVER_API_URL = "";
	/**
	 * Built once when the class loads. Changing SERVER_URL_PROTOCOL or SERVER_URL_NAME later does
	 * not update it; only assigning SERVER_URL directly does.
	 */
	public static String SERVER_URL = SERVER_URL_PROTOCOL + "://" + SERVER_URL_NAME;

	public static String getLocalidadesCercanasURL() {
		return getApiURL() + "/?action=getLocalidadesCercanas"; 

	}
	
	public static String getClimaOKURL() {
		return getApiURL() + "/?action=climaOK"; 	
	}	
	
	public static String getDeviceRegisterURL() {
		return getApiURL() + "/?action=deviceRegister"; 	
	}
	
	public static String getRegisterActionURL() {
		return getApiURL() + "/?action=registerAction";
	}	
	
	public static String getVideosByLocalidadIdURL() {
		return getApiURL() + "/?action=getVideos";
	}
	
	public static String getBlogsByLocalidadIdURL() {
		return getApiURL() + "/?action=getBlogs";
	}

	public static String getFotosByLocalidadIdURL() {
		return getApiURL() + "/?action=getFotos";
	}
	
	public static String getPublishFotoURL() {
		// Publishing a photo posts to the bare API base with no action parameter.
		return getApiURL();
	}
	
	public static String getLocalidadesAllURL() {
		return getApiURL() + "/?action=getLocalidades"; 
	}
	
	public static String getLocalidadByIdURL() {
		return getApiURL() + "/?action=getLocalidadById"; 
	}
	
	public static String getLocalidadesByIdURL() {
		return getApiURL() + "/?action=getLocalidadesById"; 
	}	
	
	public static String registerLocalidadURL() {
		return getApiURL() + "/?action=registerLocalidad";
	}
	
	public static String unregisterLocalidadURL() {
		return getApiURL() + "/?action=unregisterLocalidad";
	}

	/**
	 * Every endpoint is this base plus an action query. SERVER_API_URL is empty by default, so the
	 * base is SERVER_URL alone.
	 */
	public static String getApiURL(){
		return  SERVER_URL + SERVER_API_URL;
	}
	
	
	/**
	 * This methods loads the information from a properties file in the
	 * configuration object.
	 * 
	 * @param pFileName
	 */
	public static boolean load(String pFileName) {
		boolean ret = true;

		try {
			// Obtain the server properties
			File fileProperties;
			Properties prop;

			// A missing file is created empty, so a first load succeeds and keeps the defaults.
			fileProperties = getPropertyFile(pFileName);
			prop = new Properties();
			FileInputStream in = new FileInputStream(fileProperties);
			try {
				prop.load(in);
			} finally {
				in.close();
			}

			// Populate the local object with the properties read
			Configuration.populate(prop);

		} catch (IOException e) {
			Application.log(e);
			ret = false;
		}

		return ret;
	}
	
	/**
	 * Gets the property files if the file doesn't exists it creates a new one
	 * 
	 * @param pFileName
	 * @return
	 * @throws IOException
	 */
	private static File getPropertyFile(String pFileName) throws IOException {
		final File fileProperties = new File(pFileName);
		if (!fileProperties.exists()) {
			fileProperties.createNewFile();
		}
		return fileProperties;
	}

	/**
	 * This populates the configuration object with the properties information
	 * <code>Properties</code>
	 * 
	 * @param pProperties
	 */
	public static void populate(Properties pProperties) {

		// Iterate the properties file
		for (Object element : pProperties.keySet()) {

			// SERVER_URL
            if (element.toString().equals("SERVER_URL")) {
                // Only the SERVER_URL key is applied; every other key is ignored.
                Configuration.SERVER_URL = pProperties.getProperty("SERVER_URL");
			}			
		}
		
	}
	
	/**
	 * Updates the configuration object with the given data.
	 * 
	 * @param pData
	 */
    public static void update(Map<Object, Object> pData) {
        // Goes through the same filter as load, so only SERVER_URL takes effect.
        final Properties p = new Properties();
        p.putAll(pData);
        Configuration.populate(p);
    }	
	
	/**
	 * This method gets the properties stored in the configuration object and
	 * loads them in a properties object and saves them in a file.
	 * 
	 * @param pFileName
	 * @return true when the file was saved correctly or false otherwise
	 */
	public static boolean save(String pFileName) {
		boolean ret = true;

		try {
			final File fileProperties = getPropertyFile(pFileName);
			final Properties prop = new Properties();
			
			// Only SERVER_URL is written, with the current time as the file comment. An existing
			// file is overwritten, not appended to.
			prop.setProperty("SERVER_URL", SERVER_URL);
			final FileOutputStream out = new FileOutputStream(fileProperties);
			try {
				prop.store(out, new Date().toString());
			} finally {
				out.close();
			}
		} catch (final IOException e) {
			Application.log(e);
			ret = false;
		}

		return ret;
	}		

}
