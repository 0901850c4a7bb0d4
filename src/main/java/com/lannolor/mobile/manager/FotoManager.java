/*
 * Turns photo data from a service Response into Foto objects and serves stored photos by
 * localidad. Each JSON path reads the fotos array from the response and builds every element with
 * buildFoto. It then returns the Foto list, fills the static arrays of Images with published
 * photos, or returns URLs sorted by descending fecha string. On a JSONException, buildFotos and
 * populateImagesProvider print and swallow it, getFotoThumbURLs rethrows it, and
 * getFotoThumbURLsOld returns what it had.
 */
package com.lannolor.mobile.manager;

import static com.lannolor.mobile.application.Constants.FOTO_ESTADO_PUBLICADA;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.BaseModel;
import com.lannolor.mobile.model.Foto;
import com.lannolor.mobile.provider.Images;
import com.lannolor.mobile.restful.client.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FotoManager {

	/**
	 * The id is bound as a ? argument, so it needs no quoting.
	 */
	private static void deleteByLocalidadId(String localidadId) {
		String[] args = {localidadId};
		Foto foto = new Foto();
		foto.deleteAll("localidadId=?", args);		
	}

	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}
	
	/**
	 * On a JSONException the fotos built so far are returned. An unparsable array gives an empty
	 * list, and a bad element at index 3 gives the three fotos before it.
	 */
	private static List<Foto> buildFotos(Response response) {
		List<Foto> fotos = new ArrayList<Foto>();
		JSONObject fotoJson = null;
		JSONArray fotosJson = null;		
		try {
			fotosJson = new JSONArray(response.getData("fotos").toString());
			for(int i = 0; i < fotosJson.length(); i++) {
				fotoJson = fotosJson.getJSONObject(i);
				fotos.add(buildFoto(fotoJson));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fotos;
	}
	
	@SuppressWarnings("unchecked")
	public static Map<String, Foto> getByLocalidadId(String localidadId) {
		Map<String, Foto> fotos = new HashMap<String, Foto>();	
		Foto foto = new Foto();
		Iterator<BaseModel> ite = foto.getAll("localidadId = " + sqlLiteral(localidadId)).values().iterator();
		while (ite.hasNext()) {
			foto = (Foto) ite.next();
			fotos.put(foto.getId(), foto);
		}
		return fotos;		
	}
	
	public static List<Foto> buildFotosForTestOld(String localidadId) {
		List<Foto> fotos = new ArrayList<Foto>();
		// Builds nine sample fotos, with i running from 1 to 9. All are published, share one URL
		// and are named Localidad 1 to Localidad 9.
		for(int i = 1; i < 10; i++) {
			Foto fotoObject = new Foto();			
			fotoObject.setId(String.valueOf(System.currentTimeMillis()));
			fotoObject.setDeviceId(Application.getDeviceId());
			fotoObject.setLocalidadId(localidadId);
			fotoObject.setEstado(FOTO_ESTADO_PUBLICADA);
			fotoObject.setFecha(Application.getDeviceId());
			fotoObject.setLocalidadNombre("Localidad " + i);
			fotoObject.setUrl("http://www.fotos.example/img/logo-100px-alto.jpg");
			fotos.add(fotoObject);			
		}
		
		return fotos;
	}
	
	public static Foto buildFoto(JSONObject foto) throws JSONException {		
		Foto fotoObject = new Foto();			
		// The fields id, deviceId, localidadId, estado, fecha and url are required, and getString
		// throws JSONException if any of them is absent.
		fotoObject.setId(foto.getString("id"));
		fotoObject.setDeviceId(foto.getString("deviceId"));
		fotoObject.setLocalidadId(foto.getString("localidadId"));
		fotoObject.setEstado(foto.getString("estado"));
		fotoObject.setFecha(foto.getString("fecha"));
		// When both keys are present, the later localidad value overwrites localidadNombre. When
		// neither is present, the name stays unset.
		if(foto.has("localidadNombre")) {
			fotoObject.setLocalidadNombre(foto.getString("localidadNombre"));
		}
		if(foto.has("localidad")) {
			fotoObject.setLocalidadNombre(foto.getString("localidad"));
		}
		fotoObject.setUrl(foto.getString("url"));
		
		return fotoObject;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Foto> getAll() {
		Map<String, Foto> fotos = new HashMap<String, Foto>();	
		Foto foto = new Foto();
		Iterator<BaseModel> ite = foto.getAll().values().iterator();
		while (ite.hasNext()) {
			foto = (Foto) ite.next();
			fotos.put(foto.getId(), foto);
		}
		return fotos;		
	}


	public static void populateImagesProvider(Response response)  {
		JSONArray fotosJson = null;		
		try {
			fotosJson = new JSONArray(response.getData("fotos").toString());
			List<Foto> fotos = new ArrayList<Foto>();
			Foto foto = null;
			for(int i = 0; i < fotosJson.length(); i++) {
				foto = buildFoto(fotosJson.getJSONObject(i));  
				// Only photos whose estado equals FOTO_ESTADO_PUBLICADA reach the provider.
				if(foto.getEstado().equals(FOTO_ESTADO_PUBLICADA)) {
					fotos.add(foto);
				}
			}			
			// Sorts in descending order by plain string comparison of fecha, comparing b against
			// a. Newest-first holds only if the fecha format sorts chronologically as text, for
			// example with year before month before day.
			Collections.sort(fotos, new Comparator<Foto>(){
	            public int compare(Foto a, Foto b)
	            {
	                return b.getFecha().compareTo(a.getFecha());
	            }
	        });

			// The three static arrays are replaced only after every element has parsed, so a
			// JSONException leaves the previous provider contents in place. The arrays are
			// parallel: index k in each describes the same photo. The thumbnail and the full URL
			// both take the foto's single url.
			Images.imageThumbUrls = new String[fotos.size()];
			Images.imageUrls = new String[fotos.size()];
			Images.imageLocalidades = new String[fotos.size()];
						
			int fotoIdx = 0;
			for(int i = 0; i < fotos.size(); i++, fotoIdx++) {			
				Images.imageThumbUrls[fotoIdx] = fotos.get(i).getUrl();
				Images.imageUrls[fotoIdx] = fotos.get(i).getUrl();
				Images.imageLocalidades[fotoIdx] = fotos.get(i).getLocalidadNombre();
			}			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}	

	
	/**
	 * Unlike populateImagesProvider, no state filter is applied. If the array or an element fails
	 * to parse, the JSONException is printed and reaches the caller.
	 */
	public static String[] getFotoThumbURLs(Response response) throws JSONException {
		JSONObject fotoJson = null;
		JSONArray fotosJson = null;		
		String[] fotoThumbURLs = null;
		try {
			fotosJson = new JSONArray(response.getData("fotos").toString());
			fotoThumbURLs = new String[fotosJson.length()];
			
			List<Foto> fotos = new ArrayList<Foto>();
			for(int i = 0; i < fotosJson.length(); i++) {
				fotoJson = fotosJson.getJSONObject(i);
				fotos.add(buildFoto(fotoJson));
			}
			
			Collections.sort(fotos, new Comparator<Foto>(){
	            public int compare(Foto a, Foto b)
	            {
	                return b.getFecha().compareTo(a.getFecha());
	            }
	        });

			// fotoIdx advances with i and always equals it.
			int fotoIdx = 0;
			for(int i = 0; i < fotos.size(); i++, fotoIdx++) {			
				fotoThumbURLs[fotoIdx] = fotos.get(i).getUrl();
			}			
				
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		return fotoThumbURLs;
	}	


	/**
	 * Produces the same result as getFotoThumbURLs for a well-formed response, indexing by i
	 * directly. On a JSONException it returns null or an array of nulls instead of throwing.
	 */
	public static String[] getFotoThumbURLsOld(Response response)  {
		JSONObject fotoJson = null;
		JSONArray fotosJson = null;		
		String[] fotoThumbURLs = null;
		try {
			fotosJson = new JSONArray(response.getData("fotos").toString());
			fotoThumbURLs = new String[fotosJson.length()];
			
			List<Foto> fotos = new ArrayList<Foto>();
			for(int i = 0; i < fotosJson.length(); i++) {
				fotoJson = fotosJson.getJSONObject(i);
				fotos.add(buildFoto(fotoJson));
			}
			
			Collections.sort(fotos, new Comparator<Foto>(){
	            public int compare(Foto a, Foto b)
	            {
	                return b.getFecha().compareTo(a.getFecha());
	            }
	        });

			for(int i = 0; i < fotos.size(); i++) {			
				fotoThumbURLs[i] = fotos.get(i).getUrl();
			}			
				
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return fotoThumbURLs;
	}	

}
