package com.obnozo.labimage.core.plot3d;

import java.awt.Color;

/**
 * A line of the 3D plot (axes and tick connectors), between two points in plot coordinates.
 */
class Line3D {

	final double x1, y1, z1, x2, y2, z2;
	final Color color;
	/** dashed lines are drawn with gaps */
	final boolean dashed;

	Line3D(double x1, double y1, double z1, double x2, double y2, double z2, Color color) {
		this(x1, y1, z1, x2, y2, z2, color, false);
	}

	Line3D(double x1, double y1, double z1, double x2, double y2, double z2, Color color, boolean dashed) {
		this.x1 = x1;
		this.y1 = y1;
		this.z1 = z1;
		this.x2 = x2;
		this.y2 = y2;
		this.z2 = z2;
		this.color = color;
		this.dashed = dashed;
	}
}
