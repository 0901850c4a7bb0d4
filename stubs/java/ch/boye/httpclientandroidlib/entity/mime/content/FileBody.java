// Stand-in for httpclientandroidlib's FileBody: a file part of a multipart body, sent with the
// file's name and its bytes.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

public class FileBody implements ContentBody {

	private File file;

	public FileBody(File file) {
		this.file = file;
	}

	@Override
	public String getFilename() {
		return file.getName();
	}

	@Override
	public String getMimeType() {
		return "application/octet-stream";
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		Files.copy(file.toPath(), out);
	}

}
