package com.obnozo.labimage.bt.analysis;

import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.util.Arrays;

/* Segments an 8-bit image by statistical region merging.
     
     The index 'i' is used to refer to pixels and 'j' to edges. Region indices 
     are the pixel indices of their root pixels.
  */
public class ImageRegionSegmenter {

	/** scale of the merge predicate, derived from the given parameter */
	private float scale;

	/** pre-computed logarithmic term of the merge predicate **/
	private float noiseTerm;

	/** mean pixel value of each region at its root pixel index **/
	private float[] intensities;

	/** pixels count for each region at its root pixel index **/
	private int[] regionSizes;

	/*
	 * Array of pointers to parent pixels that encodes the forest
	 * of trees of pixels (i.e., regions):
	 * 
	 * Roots: parents[i] >= 0 and holds the root's own index
	 *   
	 * Children: parents[i] < 0
	 *   parent node = -1 - parents[i]
	 */ 
	private int[] parents;

	/* 
	 * Array of linked lists of pixel edge indices, bucketed by the intensity
	 * difference of the edge. Pixel edge is an edge between pixel i and its
	 * indice + 1 or + width.
	 */
	private int[] nextEdge;
	private int[] bucketHead; // linked list heads indexed by intensity difference

	/* Region sizes are capped at this value in the merge predicate */
	final float maxRegionSize = 256;

	public ImageProcessor segmentRegions(ImageProcessor ip, int totalPixelCount) {

		int width = ip.getWidth();
		int height = ip.getHeight();
		scale = 32768f / totalPixelCount;
		noiseTerm = 2 * (float) Math.log(6 * width * height);
		byte[] imageBytes = (byte[]) ip.getPixels();

		initRegions(imageBytes, ip.getWidth(), ip.getHeight()); // items: Rk = {pk}, n(Rk) = 1, f(Rk) = f(pk)
		buildEdges(imageBytes, width, height);
		mergeAll(width);

		for (int i = 0; i < intensities.length; i++) {
			intensities[i] = intensities[findRoot(i)];
		}

		ImageProcessor result = new FloatProcessor(width, height, intensities, null);
		
		return result;
	}

	/*
	 * Initializes a (i.e., region) per image pixel where a region holds pixel
	 * value and total count in parent pixel node for fast access and compactness
	 */
	private void initRegions(byte[] imageBytes, int width, int height) {
		
		int numPixels = width * height;
		intensities = new float[numPixels];
		regionSizes = new int[numPixels];
		parents = new int[numPixels];
		
		for (int i = 0; i < intensities.length; i++) {
			intensities[i] = imageBytes[i] & 0xff;
		}

		for (int i = 0; i < regionSizes.length; i++) {
			regionSizes[i] = 1;
		}

		for (int i = 0; i < parents.length; i++) {
			parents[i] = i;
		}
	}

	private void addEdge(int edge, byte[] imageBytes, int i1, int i2) {
		/* get intensity difference between pixels i1 and i2 */
		int hash = Math.abs((imageBytes[i1] & 0xff) - (imageBytes[i2] & 0xff));
		/* push edge onto list for indexing by intensity difference */
		nextEdge[edge] = bucketHead[hash];
		bucketHead[hash] = edge;
		
	}

	/*
	 * Builds list of image 4-connectivity edges sorted in increasing order
	 * by intensity differences
	 */
	private void buildEdges(byte[] imageBytes, int width, int height) {
		
		nextEdge = new int[2 * width * height];
		bucketHead = new int[256];
		Arrays.fill(bucketHead, -1);

		/* add all pixel region edges (1 or 2 per pixel) to the lists */
		for (int y = height - 1; y >= 0; y--) {
			for (int x = width - 1; x >= 0; x--) {

				int i = x + y * width; // pixel index

				int edge = 2 * i; // pixel region edge index
				/* create/add edges between current and bottom pixel */ 
				if(y < height - 1) {
					addEdge(edge + 1, imageBytes, i, i + width); // vertical edge, edge + 1
				}
				/* create/add edges between current and right pixel */
				if(x < width - 1) {
					addEdge(edge, imageBytes, i, i + 1);  // horizontal edge
				}
			}
		}

	}

	/*
	 * Finds root (i.e., region) of pixel i by following the parent pointers.
	 */
	private int findRoot(int i) {
		
		int p = parents[i];
		/* negative entries point to the parent as -1 - parent */
		while (p < 0) {
			p = parents[-1 - p];
		}

		return p;
	}

	/* 
	 * Returns true if given regions are to be merged, i.e., the squared
	 * difference of their mean values is below the merge threshold
	 */
	private boolean canMerge(int r1, int r2) {

		float d = intensities[r1] - intensities[r2];
		/* lump region sizes greater than maximum region size */
		float maxSize1 = regionSizes[r1] > maxRegionSize ? maxRegionSize : regionSizes[r1];
		/* left side of the predicate */		
		float merge = d * d; 
		/* term of the first region */
		float logRegion = (float) Math.log(1 + regionSizes[r1]);
		float Qregion1 = logRegion * maxSize1 + noiseTerm;
		Qregion1 = Qregion1 / regionSizes[r1];
		/* term of the second region */
		logRegion = (float) Math.log(1 + regionSizes[r2]);
		float maxSize2 = regionSizes[r2] > maxRegionSize ? maxRegionSize : regionSizes[r2];
		float Qregion2 = logRegion * maxSize2 + noiseTerm;
		Qregion2 = Qregion2 / regionSizes[r2];
		/* right side of the predicate */
		float predicateRHS = Qregion1 + Qregion2; 

		return (merge < 0.1f * scale * predicateRHS);
	}

	/*
	 * Processes the region edges in order of increasing intensity difference
	 * and merges the regions on both sides where the predicate holds.
	 */
	private void mergeAll(int width) {
		
		for (int h = 0; h < bucketHead.length; h++) {
			int edge = bucketHead[h];
			while (edge >= 0) {
				int i1 = edge / 2;
				/* get second pixel index of edge */
				int i2 = i1 + (((edge & 1) == 0) ? 1: width);
				/* find roots */
				int r1 = findRoot(i1);
				int r2 = findRoot(i2);
				/* merge regions if region condition is true */
				if (canMerge(r1, r2)) {
					union(r1, r2);
				}
				/* follow linked list */
				edge = nextEdge[edge];
			}
		}
	}

	/* Merges both regions into the one with the smaller root index and 
	 * updates the parent pointer of the other root
	 */
	private void union(int r1, int r2) {

		if(r1 == r2){
			return;
		}

		/* merge regions */
		int n1 = regionSizes[r1];
		int n2 = regionSizes[r2];
		int n = n1 + n2;
		float s1 = intensities[r1];
		float s2 = intensities[r2];
		float region = (s1 * n1 + s2 * n2) / n;
		if (r1 > r2) {
			/* smallest root index is r2; r1 now points to r2 */
			intensities[r2] = region;
			regionSizes[r2] = n;
			parents[r1] = -1 - r2;
		} else {
			/* smallest root index is r1; r2 now points to r1 */
			intensities[r1] = region;
			regionSizes[r1] = n;
			parents[r2] = -1 - r1;
		}	
	}
}
