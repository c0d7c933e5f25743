package com.obnozo.labimage.core.diagram.demo;

import ij.gui.OvalRoi;
import ij.gui.Roi;

/**
 * Checks whether any outline point of a {@link Roi} lies inside another {@link Roi}
 */
class PolygonOverlapChecker implements Runnable {

	/**
	 * The {@link Roi} whose outline points are checked
	 */
	private Roi oval;
	
	/**
	 * The {@link Roi} the outline points are checked against
	 */
	private Roi target;

	/**
	 * <code>true</code> if no checked outline point lies inside the target, <code>false</code> otherwise
	 */
	private boolean disjoint = true;

	/**
	 * Constructor
	 * 
	 * @param oval
	 *            The {@link Roi} whose outline points are checked
	 * @param target
	 *            The {@link Roi} the outline points are checked against
	 */
	public PolygonOverlapChecker(final Roi oval, final Roi target) {

		this.oval = oval;
		this.target = target;

	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {

		if (oval instanceof OvalRoi) {
			// only every n-th outline point of the oval is checked
			double dist1 = oval.getPolygon().npoints * 0.08;
			int incr = (int) Math.round(oval.getPolygon().npoints / dist1);
			check: for (int i = 0; i < oval.getPolygon().npoints; i += incr) {
				if (!target.contains(oval.getPolygon().xpoints[i], oval.getPolygon().ypoints[i]))
					continue check;
				disjoint = false;
				break;
			}
		} else {
			check: for (int i = 0; i < oval.getPolygon().npoints; ++i) {
				if (!target.contains(oval.getPolygon().xpoints[i], oval.getPolygon().ypoints[i]))
					continue check;
				disjoint = false;
				break;
			}

		}

	}

	/**
	 * @return the disjoint
	 */
	public boolean isDisjoint() {

		return disjoint;

	}

}
