// Stand-in for httpclientandroidlib's HttpEntity: the body of a request or a response.
package ch.boye.httpclientandroidlib;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * getContentType returns a String here, while the library's returns a Header.
 */
public interface HttpEntity {

	InputStream getContent() throws IOException;

	void writeTo(OutputStream out) throws IOException;

	/** The Content-Type value, or null when there is none. */
	String getContentType();

}
