// Stand-in for httpclientandroidlib's HttpRequestBase: method, URL and added headers of a request.
package ch.boye.httpclientandroidlib.client.methods;

import ch.boye.httpclientandroidlib.HttpEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class HttpRequestBase {

	private String url;
	private List<String[]> headers = new ArrayList<String[]>();

	protected HttpRequestBase(String url) {
		this.url = url;
	}

	public abstract String getMethod();

	/**
	 * Returns the URL as a String, where HttpClient's getURI returns a java.net.URI.
	 */
	public String getURI() {
		return url;
	}

	public void addHeader(String name, String value) {
		headers.add(new String[] { name, value });
	}

	/** Each header as { name, value }, in the order they were added. */
	public List<String[]> getAllHeaders() {
		return headers;
	}

	/** The body to send; null for a request without one. */
	public HttpEntity getEntity() {
		return null;
	}

}
