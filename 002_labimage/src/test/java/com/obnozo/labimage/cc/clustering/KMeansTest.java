/*
 * Checks that k-means with two clusters places each centroid at its cluster's mean, and that
 * points compare by their coordinates.
 */
package com.obnozo.labimage.cc.clustering;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The colony clustering: centroids are the means of their clusters, points equal by their values. */
class KMeansTest {

	@Test
	void centroidsAreTheMeansOfTheirClusters() {
		KMeans kmeans = new KMeans(2, new DoublePoint[] { new DoublePoint(1.0), new DoublePoint(2.0), new DoublePoint(3.0),
				new DoublePoint(10.0), new DoublePoint(11.0), new DoublePoint(12.0) });
		kmeans.run();
		// The order of the centroids is not fixed, so their first coordinates are sorted: the
		// group 1, 2, 3 gives mean 2 and the group 10, 11, 12 gives mean 11.
		double[] centers = Arrays.stream(kmeans.getBestCentroids()).mapToDouble(c -> c.get(0)).sorted().toArray();
		assertArrayEquals(new double[] { 2.0, 11.0 }, centers, 1e-9);
	}

	@Test
	void pointsWithEqualValuesAreEqual() {
		// Two separately built points with the same coordinates must be equal.
		assertEquals(new DoublePoint(1000.0, 2.5), new DoublePoint(1000.0, 2.5));
	}
}
