// Stand-in for httpclientandroidlib's ByteArrayEntity: a body held in memory.
package ch.boye.httpclientandroidlib.entity;

import ch.boye.httpclientandroidlib.HttpEntity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayEntity implements HttpEntity {

	private byte[] content;
	private String contentType;

	public ByteArrayEntity(byte[] content, String contentType) {
		this.content = content;
		this.contentType = contentType;
	}

	@Override
	public InputStream getContent() {
		return new ByteArrayInputStream(content);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(content);
	}

	@Override
	public String getContentType() {
		// Gives a plain String, where HttpClient's getContentType gives a Header.
		return contentType;
	}

}
