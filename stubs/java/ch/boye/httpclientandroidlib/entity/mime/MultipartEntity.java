// Stand-in for httpclientandroidlib's MultipartEntity: a multipart/form-data body. Each part gets
// a Content-Disposition with its name (and filename for a file part); a file part also gets its
// Content-Type, as a browser sends it.
package ch.boye.httpclientandroidlib.entity.mime;

import ch.boye.httpclientandroidlib.HttpEntity;
import ch.boye.httpclientandroidlib.entity.mime.content.ContentBody;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartEntity implements HttpEntity {

	private static final Charset UTF_8 = Charset.forName("UTF-8");

	private HttpMultipartMode mode;
	private String boundary;
	private List<String> names = new ArrayList<String>();
	private List<ContentBody> bodies = new ArrayList<ContentBody>();

	public MultipartEntity(HttpMultipartMode mode) {
		this.mode = mode;
		// The boundary is "----" and 32 hex digits, where httpmime picks 30 to 40 random letters,
		// digits, '-' and '_'.
		this.boundary = "----" + UUID.randomUUID().toString().replace("-", "");
	}

	public void addPart(String name, ContentBody body) {
		names.add(name);
		bodies.add(body);
	}

	@Override
	public String getContentType() {
		return "multipart/form-data; boundary=" + boundary;
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		for (int i = 0; i < names.size(); i++) {
			ContentBody body = bodies.get(i);
			StringBuilder head = new StringBuilder();
			head.append("--").append(boundary).append("\r\n");
			head.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append("\"");
			if (body.getFilename() != null) {
				head.append("; filename=\"").append(body.getFilename()).append("\"");
			}
			head.append("\r\n");
			// STRICT writes Content-Type for every part but, unlike httpmime, no
			// Content-Transfer-Encoding header.
			if (body.getFilename() != null || mode == HttpMultipartMode.STRICT) {
				head.append("Content-Type: ").append(body.getMimeType()).append("\r\n");
			}
			head.append("\r\n");
			out.write(head.toString().getBytes(UTF_8));
			body.writeTo(out);
			out.write("\r\n".getBytes(UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(UTF_8));
	}

	@Override
	public InputStream getContent() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return new ByteArrayInputStream(out.toByteArray());
	}

}
