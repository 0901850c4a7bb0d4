package com.lannolor.mobile.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the columns in FIELDS are stored in the Blog table. The entries are saved through the save
 * override.
 */
public class Blog extends BaseModel implements Persistence {
	protected String localidadId;
	protected String nombre;
	protected String codigo;
	protected Map<String, BlogEntrada> blogEntradas;

	public Blog() {
		super();
		blogEntradas = new HashMap<String, BlogEntrada>();
	}

	/**
	 * @return the localidadId
	 */
	public String getLocalidadId() {
		return localidadId;
	}

	/**
	 * @param localidadId
	 *            the localidadId to set
	 */
	public void setLocalidadId(String localidadId) {
		this.localidadId = localidadId;
	}

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public void addBlogEntrada(BlogEntrada blogEntrada) {
		// Entries are keyed by id, so adding one with an existing id replaces it.
		this.blogEntradas.put(blogEntrada.getId(), blogEntrada);
	}

	/**
	 * @return the blogEntradas
	 */
	public Map<String, BlogEntrada> getBlogEntradas() {
		return blogEntradas;
	}

	/**
	 * Ordena el listado de blogEntradas de acuerdo al orden seteado en la
	 * entidad.
	 */
	public List<BlogEntrada> getBlogEntradasOrdenadas() {
		List<BlogEntrada> blogEntradasOrdenadas;
		if (blogEntradas == null || blogEntradas.isEmpty()) {
			blogEntradasOrdenadas = new ArrayList<BlogEntrada>();
		} else {
			blogEntradasOrdenadas = new ArrayList<BlogEntrada>(
					blogEntradas.values());
			Collections.sort(blogEntradasOrdenadas,
					new Comparator<BlogEntrada>() {
						public int compare(BlogEntrada object1,
								BlogEntrada object2) {
							// An orden that is not an integer makes the pair compare equal.
							int ret = 0;
							try {
								Integer orden1 = Integer.valueOf(object1
										.getOrden());
								Integer orden2 = Integer.valueOf(object2
										.getOrden());
								ret = orden1.compareTo(orden2);
							} catch (Exception e) {
							}
							return ret;
						}
					});
		}
		return blogEntradasOrdenadas;
	}

	/**
	 * @param blogEntradas
	 *            the blogEntradas to set
	 */
	public void setBlogEntradas(Map<String, BlogEntrada> blogEntradas) {
		this.blogEntradas = blogEntradas;
	}

	/**
	 * @param nombre
	 *            the nombre to set
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	/**
	 * Generates the ID for this entity
	 */
	public void generateId() {

		// For example, localidadId "12" and id "5" give "12000" + "5" = "120005". A non-numeric
		// localidadId throws NumberFormatException.
		if (localidadId != null) {
			long lid = Long.parseLong(localidadId) * 1000;
			id = String.valueOf(lid) + id;
		}
	}

	/**
	 * @return the nombre
	 */
	public String getNombre() {
		return nombre;
	}

	public static final String TABLE_NAME = "Blog";
	public static final String[] FIELDS = {"id",
			"timestamp", "sync",
			"nombre", "localidadId", "codigo"};
	
	public static final String ID = "";

	/**
	 * Insert entity into database.
	 * 
	 * @return true if execute transaction is ok, false if not.
	 */
	@Override
	public boolean save() {
		// The blog row is inserted first, then each entry. The method stops at the first entry
		// that fails, and rows already inserted remain.
		boolean ret = super.save();

		if (ret && getBlogEntradas() != null) {
			for (BlogEntrada be : getBlogEntradas().values()) {
				ret = be.save();
				if (!ret) {
					return ret;
				}
			}
		}

		return ret;
	}

}
