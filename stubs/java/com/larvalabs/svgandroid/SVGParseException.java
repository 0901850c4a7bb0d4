// Stand-in for svg-android's SVGParseException: unchecked, as in svg-android.
package com.larvalabs.svgandroid;

public class SVGParseException extends RuntimeException {

	public SVGParseException(Throwable cause) {
		super(cause);
	}

}
