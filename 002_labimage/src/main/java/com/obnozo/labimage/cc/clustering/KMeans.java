package com.obnozo.labimage.cc.clustering;

import java.util.ArrayList;

import org.eclipse.core.runtime.Assert;

public class KMeans {
	// The cluster count
	private final int clusterCount;

	// All samples to be clustered
	private final DoublePoint[] samples;

	private ArrayList<ArrayList<DoublePoint>> clusters; // The clusters

	private DoublePoint[] centroids; // The centroids

	private int maxIterations = 1000; // Default: 1000 iterations

	private boolean verbose = false; // To get console output, set this to true

	// The best clusters found so far (can be different from "clusters",
	// depending on the iteration count and maxIterations)
	private ArrayList<ArrayList<DoublePoint>> bestClusters;
	// The best centroids found so far (can be different from "centroids",
	// depending on the iteration count and maxIterations)
	private DoublePoint[] bestCentroids;
	// The lowest error (sum of squared distances from the points to their
	// centroids) found so far
	private double bestError = Double.MAX_VALUE;

	public KMeans(int count, DoublePoint[] points) {
		this.clusterCount = count;
		this.clusters = new ArrayList<ArrayList<DoublePoint>>();
		this.centroids = new DoublePoint[count];
		this.samples = points;
	}

	public void run() {
		if (clusterCount < 2 || clusterCount > samples.length) {
			return;
		}

		int i = 0;
		while (i < maxIterations) 
		{
			randomizeCentroids();
			boolean assigned = true;
			int it = 0;
			// Repeat until the clusters no longer change
			do 
			{
				assigned = assignPointsToClusters();
				updateCentroids(it++);
			} while (assigned);
			double error = computeError();
			if (error < bestError) 
			{
				// We found a clustering with smaller error, store it
				bestError = error;
				// Cloning is very important, otherwise the best clustering
				// will only get overwritten by
				// the new one.
				bestCentroids = centroids.clone();
				bestClusters = (ArrayList<ArrayList<DoublePoint>>) clusters
						.clone();
				i = 0;
			} 
			else 
			{
				i++; // new iteration
			}
		}
		printClusters(bestClusters);
	}

	private double computeError() {
		double error = 0;
		try 
		{
			for (int i = 0; i < centroids.length; ++i) 
			{
				for (int j = 0; j < clusters.get(i).size(); ++j) 
				{
					double partError = clusters.get(i).get(j)
							.distanceTo(centroids[i]);
					error += partError * partError;
				}
			}
		} catch (Exception e) {
			error = Double.MAX_VALUE;
		}
		return error;
	}

	private boolean assignPointsToClusters() {
		ArrayList<ArrayList<DoublePoint>> oldClusters = (ArrayList<ArrayList<DoublePoint>>) clusters
				.clone();
		clearClusters();
		for (DoublePoint p : samples) 
		{
			// Find the closest centroid
			double smallestDist = Double.MAX_VALUE;
			int centroidNumber = 0;
			for (int i = 0; i < centroids.length; ++i) 
			{
				double dist = p.distanceTo(centroids[i]);
				if (dist < smallestDist) 
				{
					smallestDist = dist;
					centroidNumber = i;
				}
			}

			clusters.get(centroidNumber).add(p);
		}

		return clustersChanged(oldClusters, clusters);
	}

	private boolean clustersChanged(
			ArrayList<ArrayList<DoublePoint>> oldClusters,
			ArrayList<ArrayList<DoublePoint>> newClusters) {
		if (oldClusters.size() == 0) {
			// We are in the first iteration
			return true;
		}

		for (int i = 0; i < oldClusters.size(); ++i) {
			for (int j = 0; j < oldClusters.get(i).size(); ++j) {
				// If the size of the lists are not equal OR one point
				// changed, the clusters changed.
				if (oldClusters.get(i).size() != newClusters.get(i).size()
						|| !oldClusters.get(i).get(j)
								.equals(newClusters.get(i).get(j))) {
					return true;
				}
			}
		}

		// The clusters did not change
		return false;
	}

	private void randomizeCentroids()
	{
		for (int centroidNumber = 0; centroidNumber < clusterCount; ++centroidNumber) 
		{
			int centroidIndex = (int) (Math.random() * samples.length);
			centroids[centroidNumber] = samples[centroidIndex];
		}
	}

	private void printClusters(ArrayList<ArrayList<DoublePoint>> outputClusters) {
		if (verbose) {
			for (int clusterNumber = 0; clusterNumber < clusterCount; ++clusterNumber) {
				System.err.println(strings[5] + (clusterNumber + 1)
						+ strings[4]);
				for (int pointNumber = 0; pointNumber < outputClusters.get(
						clusterNumber).size(); ++pointNumber) {
					printPoint(outputClusters.get(clusterNumber).get(
							pointNumber));
				}
			}
		}
	}

	private void printPoint(DoublePoint p) 
	{
		if (verbose) 
		{
			String pointString = strings[0];
			for (int element = 0; element < p.size(); ++element) 
			{
				pointString += p.get(element) + strings[1];
			}
			// Cut off the last two characters
			pointString = pointString.substring(0, pointString.length() - 2)
					+ "";
			
			System.err.println(pointString);
		}
	}

	private void updateCentroids(int iteration) 
	{
		if (verbose)
		{
			System.err.println(strings[3] + iteration + strings[2]);
		}

		for (int clusterNumber = 0; clusterNumber < centroids.length; ++clusterNumber) 
		{
			DoublePoint tempCentroid = zeroPoint(samples[0].size());

			for (int i = 0; i < clusters.get(clusterNumber).size(); ++i) 
			{
				tempCentroid = averagePoints(tempCentroid, clusters.get(
						clusterNumber).get(i), i + 1);
			}
			centroids[clusterNumber] = tempCentroid;
			printPoint(tempCentroid);
		}
	}

	private DoublePoint averagePoints(DoublePoint a, DoublePoint b, int count) {
		Assert.isTrue(a.size() == b.size(), strings[6]);
		Double[] elements = new Double[a.size()];
		for (int i = 0; i < elements.length; ++i) {
			elements[i] = a.get(i) + (b.get(i) - a.get(i)) / count;
		}
		return new DoublePoint(elements);
	}

	private void clearClusters() {
		clusters.clear();
		for (int i = 0; i < clusterCount; ++i) {
			clusters.add(new ArrayList<DoublePoint>());
		}
	}

	private DoublePoint zeroPoint(int dim) 
	{
		Double[] values = new Double[dim];
		for (int i = 0; i < dim; ++i) {
			values[i] = 0.0;
		}
		return new DoublePoint(values);
	}

	public ArrayList<ArrayList<DoublePoint>> getBestClusters() {
		return this.bestClusters;
	}

	public DoublePoint[] getBestCentroids() {
		return this.bestCentroids;
	}

	public static void main(String[] args) {
		DoublePoint[] samples = { new DoublePoint(2.0), new DoublePoint(2.5),
				new DoublePoint(3.0), new DoublePoint(3.5),
				new DoublePoint(4.0), new DoublePoint(5.0),
				new DoublePoint(9.0), new DoublePoint(9.5),
				new DoublePoint(10.0), new DoublePoint(10.5),
				new DoublePoint(11.0), new DoublePoint(11.5),
				new DoublePoint(12.0) };

		KMeans kmeans = new KMeans(2, samples);
		kmeans.run();
	}

	private final static String[] strings;
	static {
		strings = new String[7];
		strings[0] = "";
		strings[1] = "";
		strings[2] = "";
		strings[3] = "";
		strings[4] = "";
		strings[5] = "";
		strings[6] = "";
	}
}
