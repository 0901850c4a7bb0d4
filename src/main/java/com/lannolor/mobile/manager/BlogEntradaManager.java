/*
 * Static helpers that read and delete stored blog entries by blog id.
 */
package com.lannolor.mobile.manager;

import com.lannolor.mobile.model.BaseModel;
import com.lannolor.mobile.model.BlogEntrada;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BlogEntradaManager {

	@SuppressWarnings("unchecked")
	public static Map<String, BlogEntrada> getByBlog(String blogId) {		
		Map<String, BlogEntrada> blogEntradas = new HashMap<String, BlogEntrada>();	
		BlogEntrada blogEntrada = new BlogEntrada();
		// The id is quoted by sqlLiteral and concatenated into the condition. Deletion binds it as
		// a ? argument instead.
		Iterator<BaseModel> ite = blogEntrada.getAll(" blogId = " + sqlLiteral(blogId)).values().iterator();
		while (ite.hasNext()) {
			blogEntrada = (BlogEntrada) ite.next();
			blogEntradas.put(blogEntrada.getId(), blogEntrada);
		}
		return blogEntradas;		
	}

	public static void deleteByBlogId(String blogId) {
		String[] args = {blogId};
		new BlogEntrada().deleteAll("blogId=?", args);		
	}

	/**
	 * Quotes a value as an SQL string literal and doubles any embedded quote, so a'b becomes
	 * 'a''b'. Null becomes the bare word NULL.
	 */
	private static String sqlLiteral(String value) {
		return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
	}

}
