// Stand-in for httpclientandroidlib's EntityUtils: reads a whole entity as UTF-8 text.
package ch.boye.httpclientandroidlib.util;

import ch.boye.httpclientandroidlib.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class EntityUtils {

	private EntityUtils() {
	}

	public static String toString(HttpEntity entity) throws IOException {
		InputStream in = entity.getContent();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			// Always UTF-8, where HttpClient uses the entity's charset and otherwise ISO-8859-1.
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}

}
