// Stand-in for httpclientandroidlib's FileBody: a file part of a multipart body, sent with the
// file's name and its bytes.
package ch.boye.httpclientandroidlib.entity.mime.content;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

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
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			in.close();
		}
	}

}
