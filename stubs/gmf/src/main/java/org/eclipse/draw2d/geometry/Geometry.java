// Stand-in for draw2d's org.eclipse.draw2d.geometry.Geometry in the later form the parts call: the served draw2d 3.2
// has only linesIntersect; polygonContainsPoint and polylineContainsPoint are added here. Bundles that use them
// require this stand-in before org.eclipse.draw2d so that this class is found first.
package org.eclipse.draw2d.geometry;

public class Geometry {

	/** Whether the segments (ux1,uy1)-(ux2,uy2) and (vx1,vy1)-(vx2,vy2) have a point in common. */
	public static boolean linesIntersect(int ux1, int uy1, int ux2, int uy2, int vx1, int vy1, int vx2, int vy2) {
		long d1 = side(vx1, vy1, vx2, vy2, ux1, uy1);
		long d2 = side(vx1, vy1, vx2, vy2, ux2, uy2);
		long d3 = side(ux1, uy1, ux2, uy2, vx1, vy1);
		long d4 = side(ux1, uy1, ux2, uy2, vx2, vy2);
		if (d1 * d2 < 0 && d3 * d4 < 0) {
			return true;
		}
		return d1 == 0 && onSegment(vx1, vy1, vx2, vy2, ux1, uy1) || d2 == 0 && onSegment(vx1, vy1, vx2, vy2, ux2, uy2)
				|| d3 == 0 && onSegment(ux1, uy1, ux2, uy2, vx1, vy1) || d4 == 0 && onSegment(ux1, uy1, ux2, uy2, vx2, vy2);
	}

	/** Whether (px,py) lies inside the closed polygon through the points (even-odd rule) or on its outline. */
	public static boolean polygonContainsPoint(PointList points, int px, int py) {
		int n = points.size();
		if (n == 0) {
			return false;
		}
		boolean inside = false;
		Point a = points.getPoint(n - 1);
		for (int i = 0; i < n; i++) {
			Point b = points.getPoint(i);
			if (segmentContainsPoint(a.x, a.y, b.x, b.y, px, py, 0)) {
				return true;
			}
			if ((a.y > py) != (b.y > py) && px < a.x + (double) (b.x - a.x) * (py - a.y) / (b.y - a.y)) {
				inside = !inside;
			}
			a = b;
		}
		return inside;
	}

	/** Whether (px,py) lies within tolerance of the open polyline through the points. */
	public static boolean polylineContainsPoint(PointList points, int px, int py, int tolerance) {
		int n = points.size();
		if (n == 1) {
			return segmentContainsPoint(points.getPoint(0).x, points.getPoint(0).y, points.getPoint(0).x, points.getPoint(0).y, px, py, tolerance);
		}
		for (int i = 1; i < n; i++) {
			Point a = points.getPoint(i - 1);
			Point b = points.getPoint(i);
			if (segmentContainsPoint(a.x, a.y, b.x, b.y, px, py, tolerance)) {
				return true;
			}
		}
		return false;
	}

	private static boolean segmentContainsPoint(int x1, int y1, int x2, int y2, int px, int py, int tolerance) {
		double dx = x2 - x1, dy = y2 - y1;
		double lengthSquared = dx * dx + dy * dy;
		double t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((px - x1) * dx + (py - y1) * dy) / lengthSquared));
		double ex = x1 + t * dx - px, ey = y1 + t * dy - py;
		return ex * ex + ey * ey <= (double) tolerance * tolerance;
	}

	private static long side(int ax, int ay, int bx, int by, int px, int py) {
		return Long.signum((long) (bx - ax) * (py - ay) - (long) (by - ay) * (px - ax));
	}

	private static boolean onSegment(int ax, int ay, int bx, int by, int px, int py) {
		return Math.min(ax, bx) <= px && px <= Math.max(ax, bx) && Math.min(ay, by) <= py && py <= Math.max(ay, by);
	}
}
