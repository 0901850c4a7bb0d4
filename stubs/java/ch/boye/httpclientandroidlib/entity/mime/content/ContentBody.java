// Stand-in for httpclientandroidlib's ContentBody: one part of a multipart body.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.IOException;
import java.io.OutputStream;

public interface ContentBody {

	/** The file name sent with the part, or null for a plain field. */
	String getFilename();

	String getMimeType();

	void writeTo(OutputStream out) throws IOException;

}
