package com.obnozo.labimage.core.diagram.demo;

import ij.gui.OvalRoi;
import ij.gui.Roi;

import org.eclipse.draw2d.geometry.PointList;

/**
 * Checks whether a {@link Roi} lies inside a given container {@link Roi}. For an
 * oval {@link Roi} the outline is only sampled if one of the given points lies
 * outside the container.
 */
class PointsInsideRoiChecker implements Runnable {

	/**
	 * The container {@link Roi}
	 */
	private Roi container;
	
	/**
	 * The {@link Roi} to test
	 */
	private Roi shape;
	
	/**
	 * The list of points to test against the container {@link Roi}
	 */
	private PointList points;

	/**
	 * <code>false</code> if a tested outline point of the {@link Roi} to test lies outside the container,
	 * <code>true</code> otherwise
	 */
	private boolean allInside = true;

	/**
	 * Constructor
	 * 
	 * @param container
	 *            The container {@link Roi}
	 * @param test
	 *            The {@link Roi} to test
	 * @param points
	 *            The points to test against the container {@link Roi}
	 */
	public PointsInsideRoiChecker(final Roi container, final Roi test, final PointList points) {

		this.container = container;
		this.shape = test;
		this.points = points;

	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		if (shape instanceof OvalRoi) {
			boolean pointOutside = false;
			for (int i = 0; i < points.size(); i++) {
				if (!container.contains(points.getPoint(i).x, points.getPoint(i).y)) {
					pointOutside = true;
					break;
				}
			}
			if (pointOutside) {
				// only every n-th outline point of the oval is tested
				double mod = shape.getPolygon().npoints * 0.1;
				int incr = (int) Math.round(shape.getPolygon().npoints / mod);
				for (int i = 0; i < shape.getPolygon().npoints; i += incr) {
					if (!container.contains(shape.getPolygon().xpoints[i], shape.getPolygon().ypoints[i])) {
						allInside = false;
						return;
					}
				}
			}
		} else {
			check: for (int i = 0; i < shape.getPolygon().npoints; ++i) {
				if (container.contains(shape.getPolygon().xpoints[i], shape.getPolygon().ypoints[i]))
					continue check;
				allInside = false;
				break;
			}
		}

	}

	/**
	 * @return the allInside
	 */
	public boolean isAllInside() {

		return allInside;

	}

}
