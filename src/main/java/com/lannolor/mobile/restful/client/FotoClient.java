/*
 * getByLocalidad reads through the shared perform GET path, while publish uploads a file as a
 * multipart POST. The multipart body carries three parts: the action text SAVEFOTOS, the file, and
 * a JSON string with the localidad and device ids taken from the Foto. publish parses the reply
 * into a Response and stores it in the inherited static response field, so a caller that gets
 * false can read the message through getResponse.
 */
package com.lannolor.mobile.restful.client;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpPost;
import ch.boye.httpclientandroidlib.entity.mime.HttpMultipartMode;
import ch.boye.httpclientandroidlib.entity.mime.MultipartEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.FileBody;
import ch.boye.httpclientandroidlib.entity.mime.content.StringBody;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;

import com.lannolor.mobile.application.Application;
import com.lannolor.mobile.model.Foto;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FotoClient extends BaseRestfulClient {

	public static Response getByLocalidad(String localidadId) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("localidadId", localidadId);
		return BaseRestfulClient.perform(Application.getFotosByLocalidadIdURL(), params);
	}

	/**
	 * Returns true only when the parsed status equals "success"; errors, fails, session expiry and
	 * unparseable replies all give false.
	 */
	public static boolean publish(Foto foto, String fullPath) throws Exception {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("localidadId", foto.getLocalidadId());
		jsonObject.put("deviceId", foto.getDeviceId());
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost request = new HttpPost(Application.getPublishFotoURL());
		File fileToUpload = new File(fullPath);
		MultipartEntity multipartEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		multipartEntity.addPart("action", new StringBody("SAVEFOTOS"));
		multipartEntity.addPart("fotoFile", new FileBody(fileToUpload));
		multipartEntity.addPart("json", new StringBody(jsonObject.toString()));

		request.setEntity(multipartEntity);

		HttpResponse wrappedResponse = httpClient.execute(request);

		// Lines are concatenated without line breaks; the finally block releases the reader and
		// the connection manager even if reading fails.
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
		// Because response is static, a later publish from any thread replaces this value.
		response = new Response(s.toString());
		return response.isStatusSuccess();
	}

}
