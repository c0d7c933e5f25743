// Stand-in for draw2d's org.eclipse.draw2d.geometry.Vector, which the served draw2d 3.2 lacks: a 2D vector.
package org.eclipse.draw2d.geometry;

public class Vector {

	public double x;
	public double y;

	public Vector(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public double getLength() {
		return Math.sqrt(x * x + y * y);
	}

	public double getDotProduct(Vector other) {
		return x * other.x + y * other.y;
	}

	/** The angle between this vector and the other, in degrees (0 to 180). */
	public double getAngle(Vector other) {
		double cos = getDotProduct(other) / (getLength() * other.getLength());
		return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
	}
}
