// Stand-in for httpclientandroidlib's HttpPost: a POST of the URL with the entity as its body.
package ch.boye.httpclientandroidlib.client.methods;

import ch.boye.httpclientandroidlib.HttpEntity;

public class HttpPost extends HttpRequestBase {

	private HttpEntity entity;

	public HttpPost(String url) {
		super(url);
	}

	@Override
	public String getMethod() {
		return "POST";
	}

	public void setEntity(HttpEntity entity) {
		this.entity = entity;
	}

	@Override
	public HttpEntity getEntity() {
		return entity;
	}

}
