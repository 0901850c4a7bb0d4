/*
 * Turns an entity name into a new, empty instance of the matching model class, for callers that
 * know the type only as a string.
 */
package com.lannolor.mobile.util;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.BaseModel;
import com.lannolor.mobile.model.Blog;
import com.lannolor.mobile.model.BlogEntrada;
import com.lannolor.mobile.model.ClimaActual;
import com.lannolor.mobile.model.Configuracion;
import com.lannolor.mobile.model.Foto;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.model.Pais;
import com.lannolor.mobile.model.Pronostico;
import com.lannolor.mobile.model.Provincia;
import com.lannolor.mobile.model.VideoCategoria;
import com.lannolor.mobile.model.VideoEntrada;

public class ModelFactory {
	/**
	 * Matching is exact and case-sensitive on the simple class name. An unknown name is logged
	 * through Application.log and yields null, so callers must check the result. criteria must not
	 * be null, because equals is called on it.
	 */
	public static BaseModel getClass(String criteria){
		BaseModel model = null;
		if (criteria.equals("Blog")){
			model = new Blog();
		}else if (criteria.equals("BlogEntrada")){
			model = new BlogEntrada();
		}else if (criteria.equals("ClimaActual")){
			model = new ClimaActual();
		}else if (criteria.equals("Configuracion")){
			model = new Configuracion();
		}else if (criteria.equals("Foto")){
			model = new Foto();
		}else if (criteria.equals("Localidad")){
			model = new Localidad();
		}else if (criteria.equals("Pais")){
			model = new Pais();
		}else if (criteria.equals("Pronostico")){
			model = new Pronostico();
		}else if (criteria.equals("Provincia")){
			model = new Provincia();
		}else if (criteria.equals("VideoCategoria")){
			model = new VideoCategoria();
		}else if (criteria.equals("VideoEntrada")){
			model = new VideoEntrada();
		}else{
			Application.log("Invalid entity name: "+criteria);
		}
		return model;
	}
}
