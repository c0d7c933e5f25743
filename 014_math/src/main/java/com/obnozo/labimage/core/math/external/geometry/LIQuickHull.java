/*
 * Gives the geometry package a static entry point for convex hulls by handing the point list
 * straight to ConvexHull.convexHull.
 */
package com.obnozo.labimage.core.math.external.geometry;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.hull.ConvexHull;

import java.util.ArrayList;
import java.util.List;

public class LIQuickHull {

	public static int hullCount = 0;

	/**
	 * The result is whatever ConvexHull.convexHull builds from the list; no null or empty-list
	 * checks happen here.
	 */
	public static ArrayList<LIDoublePrecisionPoint> quickHull(List<LIDoublePrecisionPoint> pPointList) {
		return ConvexHull.convexHull(pPointList);
	}
	
}
