// Stand-in for httpclientandroidlib's StringBody: a text field of a multipart body, in UTF-8.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringBody implements ContentBody {

	private String text;

	public StringBody(String text) {
		this.text = text;
	}

	@Override
	public String getFilename() {
		return null;
	}

	@Override
	public String getMimeType() {
		// Always UTF-8, where httpmime's one-argument StringBody defaults to US-ASCII.
		return "text/plain; charset=UTF-8";
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(text.getBytes(Charset.forName("UTF-8")));
	}

}
