// Stand-in for httpclientandroidlib's HttpResponse: holds the fully read response body.
package ch.boye.httpclientandroidlib;

/**
 * The library's HttpResponse is an interface with a status line; this class holds only the entity.
 */
public class HttpResponse {

	private HttpEntity entity;

	public HttpResponse(HttpEntity entity) {
		this.entity = entity;
	}

	public HttpEntity getEntity() {
		return entity;
	}

}
