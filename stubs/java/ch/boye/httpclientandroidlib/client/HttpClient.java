// Stand-in for httpclientandroidlib's HttpClient: sends one request and returns its response.
package ch.boye.httpclientandroidlib.client;

import ch.boye.httpclientandroidlib.HttpResponse;
import ch.boye.httpclientandroidlib.client.methods.HttpRequestBase;
import ch.boye.httpclientandroidlib.conn.ClientConnectionManager;

import java.io.IOException;

public interface HttpClient {

	/**
	 * Only one execute form exists here; the library's client has several.
	 */
	HttpResponse execute(HttpRequestBase request) throws IOException;

	ClientConnectionManager getConnectionManager();

}
