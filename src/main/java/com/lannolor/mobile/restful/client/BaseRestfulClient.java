/*
 * Static HTTP helpers that send one request per call, each on a new DefaultHttpClient, and turn
 * the body text into a Response that parses it at construction. The two-argument perform is the
 * path the subclasses use: it packs a parameter map into a single JSON query value on a GET.
 * performPost sends raw JSON content instead. The static datas map and response field live on this
 * class, so every subclass and caller shares one copy of each.
 */
package com.lannolor.mobile.restful.client;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpGet;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.StringEntity;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.util.EntityUtils;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.application.Constants;
import com.lannolor.mobile.util.Utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseRestfulClient implements Constants {

	/**
	 * Created lazily by addData or cleanDatas, so getDatas returns null until one of them has run.
	 */
	private static Map<Object, Object> datas;

	/**
	 * The perform methods return their Response without storing it here; FotoClient.publish
	 * assigns it.
	 */
	public static Response response;

	public static Map<Object, Object> getDatas() {
		return datas;
	}

	public static void setDatas(Map<Object, Object> datas) {
		BaseRestfulClient.datas = datas;
	}

	public static void addData(Object key, Object value) {
		if (datas == null) {
			datas = new HashMap<Object, Object>();
		}
		datas.put(key, value);
	}

	/**
	 * Leaves datas non-null and empty in either branch.
	 */
	public static void cleanDatas() {
		if (datas == null) {
			datas = new HashMap<Object, Object>();
		} else {
			datas.clear();
		}
	}

	public static Response getResponse() {
		return response;
	}

	public static Response perform(String url) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);
		HttpResponse wrappedResponse = client.execute(request);
		String jsonString = EntityUtils.toString(wrappedResponse.getEntity());
		return new Response(jsonString);
	}

	/**
	 * A null parameters map throws a NullPointerException at keySet before any request is made.
	 */
	public static Response perform(String url, Map<String, Object> parameters) throws Exception {

		JSONObject jsonParameters = new JSONObject();
		for (String key : parameters.keySet()) {
			jsonParameters.put(key, parameters.get(key));
		}

		// The JSON is joined with "&", so url must already hold a query string; for example
		// {localidadId: "7"} appends &json= followed by Utils.encode of {"localidadId":"7"}.
		String s = url + "&json=" + Utils.encode(jsonParameters.toString());
		Application.log(s);
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(s);
		HttpResponse wrappedResponse = client.execute(request);
		// strip the prefix the server puts in front of the JSON body
		String jsonString = EntityUtils.toString(wrappedResponse.getEntity()).replace("285,10,56{", "{");
		Application.log(jsonString);
		return new Response(jsonString);
	}

	/**
	 * Response lines are concatenated without their line breaks; the finally block closes the
	 * reader and shuts the connection manager down even when reading throws.
	 */
	public static Response performPost(String url, String content) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(url);
		request.addHeader("Accept", "application/json");
		request.addHeader("Content-type", "application/json");

		request.setEntity(new StringEntity(content));

		HttpResponse wrappedResponse = httpClient.execute(request);

		BufferedReader rd = new BufferedReader(new InputStreamReader(wrappedResponse.getEntity().getContent(), "UTF-8"));
		StringBuilder s = new StringBuilder();
		String line = null;
		try {
			while ((line = rd.readLine()) != null) {
				s.append(line);
			}
		} finally {
			rd.close();
			httpClient.getConnectionManager().shutdown();
		}
		return new Response(s.toString());
	}

}
