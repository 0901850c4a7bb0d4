/*
 * Plain data holder for a blog entry. FIELDS lists its table columns, and each name after id,
 * timestamp and sync matches a protected field declared here. generateId turns the entry's id into
 * one scoped to its blog.
 */
package com.lannolor.mobile.model;

/**
 * Blog entry within a blog, persisted to the "BlogEntrada" table.
 */
public class BlogEntrada extends BaseModel implements Persistence {

	/** CONSTANTS **/
	public static final String ID = "";
	public static final String TABLE_NAME = "BlogEntrada";
	public static final String[] FIELDS = {"id", "timestamp", "sync", "titulo",
		"url", "imagenUrl", "fecha", "orden", "blogId"};
	protected String titulo;
	protected String url;
	protected String imagenUrl;
	protected String fecha;
	protected String orden;
	protected String blogId;

	public String getTitulo() {
		return titulo;
	}

	public void setTitulo(String titulo) {
		this.titulo = titulo;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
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

	public String getOrden() {
		return orden;
	}

	public void setOrden(String orden) {
		this.orden = orden;
	}

	public String getBlogId() {
		return blogId;
	}

	public void setBlogId(String blogId) {
		this.blogId = blogId;
	}

	/**
	 * Prefixes the current id with blogId times 1000. For example, blog "12" and id "4" give
	 * "120004".
	 */
	public void generateId() {
		 // With no blogId the id is left unchanged, and a blogId that is not a number makes
		 // Long.parseLong throw NumberFormatException. Because the id is joined as text, calling
		 // this a second time prefixes the result again, so call it once per entry.
		 if (blogId != null) {
			 long lid = Long.parseLong(blogId) * 1000;
			 id = String.valueOf(lid) + id; // blogId + id
		 }
	}

}
