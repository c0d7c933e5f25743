/*
 * Covers three areas with hand-computed answers. One-dimensional k-means runs on two well
 * separated groups. The quick hull is taken of a point set sorted by x and turned into an AWT
 * polygon. The descriptive statistics helpers are checked on small arrays.
 */
package com.obnozo.labimage.core.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.math.external.cluster.LIKMeans;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.datastructures.LINTupleDouble;
import com.obnozo.labimage.core.math.external.datastructures.LIPolygon;
import com.obnozo.labimage.core.math.external.datastructures.util.LIDoublePrecisionPointComparator;
import com.obnozo.labimage.core.math.external.geometry.LIQuickHull;
import com.obnozo.labimage.core.math.statistics.DescriptiveStatistics;

import java.awt.Polygon;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class GeometryStatisticsTest {

	@Test
	void kMeansSplitsTwoGroups() {
		// The gap between 5.0 and 9.0 separates a group of six values from a group of seven.
		double[] values = {2.0, 2.5, 3.0, 3.5, 4.0, 5.0, 9.0, 9.5, 10.0, 10.5, 11.0, 11.5, 12.0};
		LINTupleDouble[] points = new LINTupleDouble[values.length];
		for (int i = 0; i < values.length; i++) {
			points[i] = new LINTupleDouble(values[i]);
		}
		LIKMeans kmeans = new LIKMeans(2, points);
		kmeans.cluster();
		List<Integer> sizes = new ArrayList<Integer>();
		for (ArrayList<LINTupleDouble> cluster : kmeans.getClusterSamples()) {
			// Starting at 0 works because every value is positive.
			double max = 0;
			for (LINTupleDouble point : cluster) {
				max = Math.max(max, point.getObject(0));
			}
			sizes.add(cluster.size());
			// each cluster holds one group only
			for (LINTupleDouble point : cluster) {
				// A cluster is on the low side exactly when its largest value is, and every member
				// must be on that same side of 5.0.
				assertEquals(max <= 5.0, point.getObject(0) <= 5.0);
			}
		}
		Collections.sort(sizes);
		assertEquals(List.of(6, 7), sizes);
		assertEquals(2, kmeans.getClusterCenters().length);
		// the centers are the means of their groups
		double[] centers = {kmeans.getClusterCenters()[0].getObject(0), kmeans.getClusterCenters()[1].getObject(0)};
		Arrays.sort(centers);
		// The means are (2+2.5+3+3.5+4+5)/6 = 20/6 and 73.5/7 = 10.5. Sorting the centers removes
		// any dependence on cluster order.
		assertEquals(20.0 / 6, centers[0], 1e-9);
		assertEquals(10.5, centers[1], 1e-9);
	}

	@Test
	void quickHullKeepsTheCornersOfPointsSortedByX() {
		List<LIDoublePrecisionPoint> points = new ArrayList<LIDoublePrecisionPoint>();
		double[][] xy = {{3, 6}, {0, 0}, {10, 10}, {5, 2}, {0, 10}, {10, 0}, {7, 7}};
		for (double[] p : xy) {
			points.add(new LIDoublePrecisionPoint(p[0], p[1]));
		}
		Collections.sort(points, new LIDoublePrecisionPointComparator(false));
		LIPolygon hull = new LIPolygon();
		// (3,6), (5,2) and (7,7) lie inside the square spanned by the other four points, so only
		// the four corners remain.
		hull.setPoints(LIQuickHull.quickHull(points));
		assertEquals(4, hull.getNumberOfPoints());
		Polygon polygon = hull.getAWTPolygon();
		assertEquals(4, polygon.npoints);
		assertEquals(new java.awt.Rectangle(0, 0, 10, 10), polygon.getBounds());
	}

	@Test
	void descriptiveStatistics() {
		double[] values = {2, 4, 6};
		assertEquals(4, DescriptiveStatistics.mean(values), 1e-12);
		// The NaN is skipped, so the mean is taken over 1 and 3 only.
		assertEquals(2.0, DescriptiveStatistics.mean(new double[] {1, Double.NaN, 3}), 1e-12);
		// The squared deviations from 4 sum to 8. standardDeviation divides by n - 1 (sqrt(8/2) =
		// 2), while variance divides by n (8/3).
		assertEquals(2, DescriptiveStatistics.standardDeviation(values), 1e-12);
		assertEquals(8.0 / 3, DescriptiveStatistics.variance(values), 1e-12);
		assertEquals(6, DescriptiveStatistics.max(values), 0);
		assertEquals(2, DescriptiveStatistics.min(new int[] {5, 2, 9}));
		assertEquals(1, DescriptiveStatistics.rSquared(values, values), 1e-12);
		// The residuals 1, 0, 1 sum to 2 against a total of 8 around the mean of the first array,
		// so 1 - 2/8 = 0.75. This holds even though the two arrays are perfectly correlated.
		assertEquals(0.75, DescriptiveStatistics.rSquared(values, new double[] {3, 4, 5}), 1e-12);
	}
}
