package com.obnozo.labimage.core.plot3d;

import java.awt.Color;

/**
 * A text of the 3D plot (tick values), placed at a point in plot coordinates.
 */
class Label3D {

	final String text;
	final double x, y, z;
	final Color color;
	final double size;
	/** 0: centred on the point, 2: ends left of it, 4: starts right of it */
	final int alignment;

	Label3D(String text, double x, double y, double z, Color color, double size) {
		this(text, x, y, z, color, size, 0);
	}

	Label3D(String text, double x, double y, double z, Color color, double size, int alignment) {
		this.text = text;
		this.x = x;
		this.y = y;
		this.z = z;
		this.color = color;
		this.size = size;
		this.alignment = alignment;
	}
}
