// Stand-in for httpclientandroidlib's HttpGet: a GET of the URL as given, query string included.
package ch.boye.httpclientandroidlib.client.methods;

public class HttpGet extends HttpRequestBase {

	public HttpGet(String url) {
		super(url);
	}

	@Override
	public String getMethod() {
		return "GET";
	}

}
