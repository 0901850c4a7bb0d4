// Stand-in for httpclientandroidlib's StringEntity: text sent as text/plain in ISO-8859-1, the
// library's default.
package ch.boye.httpclientandroidlib.entity;

import java.nio.charset.Charset;

public class StringEntity extends ByteArrayEntity {

	public StringEntity(String string) {
		super(string.getBytes(Charset.forName("ISO-8859-1")), "text/plain; charset=ISO-8859-1");
	}

}
