// Stand-in for svg-android's SVG: a parsed androidsvg document drawn as a PictureDrawable.
package com.larvalabs.svgandroid;

import android.graphics.drawable.PictureDrawable;

public class SVG {

	private com.caverock.androidsvg.SVG svg;

	SVG(com.caverock.androidsvg.SVG svg) {
		this.svg = svg;
	}

	public PictureDrawable createPictureDrawable() {
		return new PictureDrawable(svg.renderToPicture());
	}

}
