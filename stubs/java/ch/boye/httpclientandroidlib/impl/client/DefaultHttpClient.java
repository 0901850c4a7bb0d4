// Stand-in for httpclientandroidlib's DefaultHttpClient: does the HTTP work through
// java.net.HttpURLConnection and reads the whole response body before returning.
package ch.boye.httpclientandroidlib.impl.client;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;
import ch.boye.httpclientandroidlib.entity.ByteArrayEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpClient implements HttpClient {

	@Override
	public HttpResponse execute(HttpRequestBase request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(request.getURI()).openConnection();
		try {
			connection.setRequestMethod(request.getMethod());
			HttpEntity entity = request.getEntity();
			// As in HttpClient, a Content-Type header added to the request wins over the entity's.
			if (entity != null && entity.getContentType() != null) {
				connection.setRequestProperty("Content-Type", entity.getContentType());
			}
			for (String[] header : request.getAllHeaders()) {
				connection.setRequestProperty(header[0], header[1]);
			}
			if (entity != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				try {
					entity.writeTo(out);
				} finally {
					out.close();
				}
			}

			int statusCode = connection.getResponseCode();
			InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			if (in != null) {
				try {
					in.transferTo(body);
				} finally {
					in.close();
				}
			}
			// Only the body and its Content-Type reach the response; statusCode is not passed on,
			// unlike HttpClient, whose response carries its status line.
			return new HttpResponse(new ByteArrayEntity(body.toByteArray(), connection.getContentType()));
		} finally {
			connection.disconnect();
		}
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		// A new no-op manager on each call, where HttpClient's shutdown closes its pooled
		// connections.
		return new ClientConnectionManager() {
			@Override
			public void shutdown() {
			}
		};
	}

}
