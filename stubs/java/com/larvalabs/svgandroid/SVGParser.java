// Stand-in for svg-android's SVGParser: parses an SVG resource with androidsvg
// (com.caverock.androidsvg).
package com.larvalabs.svgandroid;

import android.content.res.Resources;

public class SVGParser {

	public static SVG getSVGFromResource(Resources resources, int resId) {
		try {
			return new SVG(com.caverock.androidsvg.SVG.getFromResource(resources, resId));
		} catch (com.caverock.androidsvg.SVGParseException e) {
			throw new SVGParseException(e);
		}
	}

}
