/*
 * Describes one video in a category, with its URLs, date, duration, view count and an orden value
 * that VideoCategoria uses to sort entries. generateId ties the id to its category by prefixing it
 * with the category id.
 */
package com.lannolor.mobile.model;

public class VideoEntrada extends BaseModel implements Persistence {

	/** CONSTANTS **/
	public static final String ID = "";
	public static final String TABLE_NAME = "VideoEntrada";
	public static final String[] FIELDS = {"id", "timestamp", "sync", "localidadNombre",
		"localidadId", "videoUrl", "imagenUrl", "fecha", "duracion",
		"visualizaciones", "videoCategoriaId", "orden"};
	protected String videoUrl;
	protected String videoCategoriaId;
	protected String localidadId;
	protected String duracion;
	protected String visualizaciones;
	protected String fecha;
	protected String localidadNombre;
	protected String imagenUrl;
	/**
	 * Held as text but read as an integer when VideoCategoria sorts, so a non-numeric value
	 * compares equal to every other entry.
	 */
	protected String orden;

	public String getOrden() {
		return orden;
	}

	public void setOrden(String orden) {
		this.orden = orden;
	}

	public String getImagenUrl() {
		return imagenUrl;
	}

	public void setImagenUrl(String imagenUrl) {
		this.imagenUrl = imagenUrl;
	}

	public String getFecha() {
		return fecha;
	}

	public void setFecha(String fecha) {
		this.fecha = fecha;
	}

	public String getLocalidadNombre() {
		return localidadNombre;
	}

	public void setLocalidadNombre(String localidadNombre) {
		this.localidadNombre = localidadNombre;
	}
	
	public String getLocalidadId() {
		return localidadId;
	}

	public void setLocalidadId(String localidadId) {
		this.localidadId = localidadId;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getDuracion() {
		return duracion;
	}

	public void setDuracion(String duracion) {
		this.duracion = duracion;
	}

	public String getVisualizaciones() {
		return visualizaciones;
	}

	public void setVisualizaciones(String visualizaciones) {
		this.visualizaciones = visualizaciones;
	}

	public String getVideoCategoriaId() {
		return videoCategoriaId;
	}

	public void setVideoCategoriaId(String videoCategoriaId) {
		this.videoCategoriaId = videoCategoriaId;
	}
	
	/**
	 * Multiplies videoCategoriaId by 1000 and prepends it to the current id: category "12" and id
	 * "5" give "12000" + "5" = "120005". Does nothing when videoCategoriaId is null; a non-numeric
	 * one makes Long.parseLong throw, and each call adds the prefix again.
	 */
	public void generateId() {
		 if (videoCategoriaId != null) {
			 long lid = Long.parseLong(videoCategoriaId) * 1000;
			 id = String.valueOf(lid) + id; // categoriaId + id
		 } 
	}

}
