/*
 * Keeps locally stored blogs and their entries in step with the blog service. A fetch goes from
 * the BlogClient response through buildBlogs to buildBlog, which turns each JSON blog and its
 * blogEntradas array into model objects. Only after that whole list is built are the localidad's
 * old blogs and entries deleted and the new blogs saved. Reading goes the other way: stored blogs
 * are loaded by localidad or in full, and each gets its entries attached from a separate query
 * keyed by blog id.
 */
package com.lannolor.mobile.manager;

import com.lannolor.mobile.model.BaseModel;
import com.lannolor.mobile.model.Blog;
import com.lannolor.mobile.model.BlogEntrada;
import com.lannolor.mobile.model.Localidad;
import com.lannolor.mobile.restful.client.BlogClient;
import com.lannolor.mobile.restful.client.Response;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogManager {

	/**
	 * Loads every stored blog and attaches its entries, running one entry query per blog. The map
	 * is keyed by blog id.
	 */
	@SuppressWarnings("unchecked")
	public static Map<String, Blog> getAll() {
		Map<String, Blog> blogs = new HashMap<String, Blog>();	
		Blog blog = new Blog();
		Iterator<BaseModel> ite = blog.getAll().values().iterator();
		while (ite.hasNext()) {
			blog = (Blog) ite.next();
			blog.setBlogEntradas(BlogEntradaManager.getByBlog(blog.getId()));
			blogs.put(blog.getId(), blog);
		}
		return blogs;		
	}

	/**
	 * The local blogs of a localidad are deleted only after its fetch and parse succeed. If a
	 * fetch or parse throws, that localidad keeps its blogs and the remaining localidades are not
	 * processed.
	 */
	public static void loadByLocalidades(Collection<Localidad> localidades) throws Exception {
		Response response = null;
		for(Localidad localidad : localidades) {
			response = BlogClient.getByLocalidad(localidad.getId());
			List<Blog> blogs = buildBlogs(response);
			deleteByLocalidadId(localidad.getId());
			for(Blog blog : blogs) {
				blog.save();
			}			
		}
	}

	/**
	 * Single-localidad form of loadByLocalidades with the same order of steps: build first, then
	 * delete and save only after parsing succeeds.
	 */
	public static void updateByLocalidadId(String localidadId) throws Exception {
		Response response = BlogClient.getByLocalidad(localidadId);
		List<Blog> blogs = buildBlogs(response);
		deleteByLocalidadId(localidadId);
		for(Blog blog : blogs) {
			blog.save();
		}
	}

	/**
	 * Entry ids are found through the blogs that are still stored, so entries must be deleted
	 * before the blogs themselves. Reversing the steps would leave the entries with nothing left
	 * to find them by.
	 */
	@SuppressWarnings("unchecked")
	public static void deleteByLocalidadId(String localidadId) {		
		Blog blog = new Blog();
		Iterator<BaseModel> ite = blog.getAll("localidadId = " + sqlLiteral(localidadId)).values().iterator();
		while (ite.hasNext()) {
			blog = (Blog) ite.next();
			BlogEntradaManager.deleteByBlogId(blog.getId());
		}
		String[] args = {localidadId};
		blog = new Blog();
		blog.deleteAll("localidadId=?", args);
	}
	
	public static List<Blog> buildBlogs(Response response) throws JSONException {
		List<Blog> blogs = new ArrayList<Blog>();
		JSONObject blogJson = null;
		JSONArray blogsJson = null;		
		try {
			// A JSONException is printed and reaches the caller, so no partial list is returned.
			blogsJson = new JSONArray(response.getData("blogs").toString());
			for(int i = 0; i < blogsJson.length(); i++) {
				blogJson = blogsJson.getJSONObject(i);
				blogs.add(buildBlog(blogJson));
			}			
		} catch (JSONException e) {
			e.printStackTrace();
			throw e;
		}
		return blogs;
	}
	
	/**
	 * Required fields are read with getString and getJSONArray, which throw JSONException when a
	 * key is absent, so one malformed blog or entry fails the whole build. Codigo keeps the
	 * service id, copied before generateId runs on the blog.
	 */
	public static Blog buildBlog(JSONObject blog) throws JSONException {		
		Blog blogObject = new Blog();			
		blogObject.setId(blog.getString("id"));
		blogObject.setNombre(blog.getString("nombre"));
		blogObject.setLocalidadId(blog.getString("localidadId"));
		blogObject.setCodigo(blog.getString("id"));
		blogObject.generateId();
		JSONArray blogEntradas = blog.getJSONArray("blogEntradas");
		BlogEntrada blogEntradaObject = null;
		JSONObject blogEntrada = null;
		for(int blogEntradaIdx = 0; blogEntradaIdx < blogEntradas.length(); blogEntradaIdx++) {
			blogEntrada = blogEntradas.getJSONObject(blogEntradaIdx);
			blogEntradaObject = new BlogEntrada();
			blogEntradaObject.setId(blogEntrada.getString("id"));
			blogEntradaObject.setTitulo(blogEntrada.getString("titulo"));
			blogEntradaObject.setUrl(blogEntrada.getString("url"));
			blogEntradaObject.setImagenUrl(blogEntrada.getString("imagenUrl"));
			blogEntradaObject.setFecha(blogEntrada.getString("fecha"));
			blogEntradaObject.setOrden(blogEntrada.getString("orden"));
			// This is set after the blog's generateId call, so each entry points at the blog's
			// final id. Each entry then runs its own generateId.
			blogEntradaObject.setBlogId(blogObject.getId());
			blogEntradaObject.generateId();
			blogObject.addBlogEntrada(blogEntradaObject);
		}	
		
		return blogObject;
	}

	/**
	 * Older build: it makes no generateId calls, reads no orden field, and takes each entry's
	 * blogId from the JSON rather than from the blog object.
	 */
	public static Blog buildBlogOld(JSONObject blog) throws JSONException {		
		Blog blogObject = new Blog();			
		blogObject.setId(blog.getString("id"));
		blogObject.setNombre(blog.getString("nombre"));
		blogObject.setLocalidadId(blog.getString("localidadId"));
		blogObject.setCodigo(blog.getString("id"));
		JSONArray blogEntradas = blog.getJSONArray("blogEntradas");
		BlogEntrada blogEntradaObject = null;
		JSONObject blogEntrada = null;
		for(int blogEntradaIdx = 0; blogEntradaIdx < blogEntradas.length(); blogEntradaIdx++) {
			blogEntrada = blogEntradas.getJSONObject(blogEntradaIdx);
			blogEntradaObject = new BlogEntrada();
			blogEntradaObject.setId(blogEntrada.getString("id"));
			blogEntradaObject.setTitulo(blogEntrada.getString("titulo"));
			blogEntradaObject.setUrl(blogEntrada.getString("url"));
			blogEntradaObject.setImagenUrl(blogEntrada.getString("imagenUrl"));
			blogEntradaObject.setFecha(blogEntrada.getString("fecha"));
			blogEntradaObject.setBlogId(blogEntrada.getString("blogId"));
			blogObject.addBlogEntrada(blogEntradaObject);
		}	
		return blogObject;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Blog> getByLocalidadId(String localidadId) {
		Map<String, Blog> blogs = new HashMap<String, Blog>();	
		Blog blog = new Blog();
		Iterator<BaseModel> ite = blog.getAll("localidadId = " + sqlLiteral(localidadId)).values().iterator();
		while (ite.hasNext()) {
			blog = (Blog) ite.next();
			blog.setBlogEntradas(getByBlog(blog.getId()));
			blogs.put(blog.getId(), blog);
		}
		return blogs;		
	}

	@SuppressWarnings("unchecked")
	private static Map<String, BlogEntrada> getByBlog(String blogId) {		
		Map<String, BlogEntrada> blogEntradas = new HashMap<String, BlogEntrada>();	
		BlogEntrada blogEntrada = new BlogEntrada();
		Iterator<BaseModel> ite = blogEntrada.getAll(" blogId = " + sqlLiteral(blogId)).values().iterator();
		while (ite.hasNext()) {
			blogEntrada = (BlogEntrada) ite.next();
			blogEntradas.put(blogEntrada.getId(), blogEntrada);
		}
		return blogEntradas;		
	}

	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}

}
