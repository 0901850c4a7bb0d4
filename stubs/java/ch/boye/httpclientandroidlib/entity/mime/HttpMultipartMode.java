// Stand-in for httpclientandroidlib's HttpMultipartMode: how multipart part headers are written.
package ch.boye.httpclientandroidlib.entity.mime;

public enum HttpMultipartMode {
	STRICT, BROWSER_COMPATIBLE
}
