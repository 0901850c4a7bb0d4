/*
 * Groups video entries under a named category for a locality and keeps them in a map keyed by
 * entry id. getVideoEntradasOrdenadas returns them sorted by their orden value, and save persists
 * the category before each of its entries.
 */
package com.lannolor.mobile.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCategoria extends BaseModel implements Persistence {
	
	/** CONSTANTS **/
	public static final String ID = "";
	public static final String TABLE_NAME = "VideoCategoria";
	public static final String[] FIELDS = {"id", "timestamp", "sync", "nombre",
		"localidadId", "codigo"};
	protected String nombre;
	protected String localidadId;
	protected String codigo;
	protected Map<String, VideoEntrada> videoEntradas = new HashMap<String, VideoEntrada>();

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getLocalidadId() {
		return localidadId;
	}

	public void setLocalidadId(String localidadId) {
		this.localidadId = localidadId;
	}
	
	public void addVideoEntrada(VideoEntrada videoEntrada) {
		videoEntradas.put(videoEntrada.getId(), videoEntrada);
	}
	
	public Map<String, VideoEntrada> getVideoEntradas() {
		return videoEntradas;
	}
	
	/**
	 * Always returns a new list, empty when the map is null or empty. Orden is compared as an
	 * integer, so "2" comes before "10"; if either value is null or not an integer, the exception
	 * is caught and the pair counts as equal.
	 */
	public List<VideoEntrada> getVideoEntradasOrdenadas() {
		List<VideoEntrada> videoEntradasOrdenadas;
		if (videoEntradas != null && !videoEntradas.isEmpty()) {
			videoEntradasOrdenadas = new ArrayList<VideoEntrada>(videoEntradas.values());
			Collections.sort(videoEntradasOrdenadas, new Comparator<VideoEntrada>() {
			    @Override 
			    public int compare(VideoEntrada lhs, VideoEntrada rhs) {
			    	try {
			    		Integer ld = Integer.valueOf(lhs.getOrden());
			    		Integer rd = Integer.valueOf(rhs.getOrden());
			    		return ld.compareTo(rd);
			    	} catch (Exception e) {}
					return 0;
			    }
			});
		} else {
			videoEntradasOrdenadas = new ArrayList<VideoEntrada>();
		}
		return videoEntradasOrdenadas;
	}
	
	public void setVideoEntradas(Map<String, VideoEntrada> videoEntradas) {
		this.videoEntradas = videoEntradas;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	/**
	 * Saves the category first; entries are saved only if that succeeds, the loop stops at the
	 * first entry that fails, and either failure makes the result false.
	 */
	public boolean save() {
		boolean ret = super.save();
		if (ret && getVideoEntradas() != null) {
			for (VideoEntrada ve : getVideoEntradas().values())
			{
				ret = ve.save();
				if (!ret)
					break;
			}
		}
		return ret;
	}
	
	/**
	 * Prefixes the current id with localidadId times 1000: localidadId "7" and id "3" give "7000"
	 * + "3" = "70003". Each call prefixes the id again, and a non-numeric localidadId makes
	 * Long.parseLong throw.
	 */
	public void generateId() {
		 if (localidadId != null) {
			 long lid = Long.parseLong(localidadId) * 1000;
			 id = String.valueOf(lid) + id; // localidadId + id
		 } 
	}

}
