/*
 * Exposes KMeans clustering over LINTupleDouble samples in this package. Every override just calls
 * the superclass, so results and any needed call order are exactly those of KMeans.
 */
package com.obnozo.labimage.core.math.external.cluster;

import com.obnozo.labimage.core.math.clustering.KMeans;
import com.obnozo.labimage.core.math.external.datastructures.LINTupleDouble;

import java.util.ArrayList;

public class LIKMeans extends KMeans {
  
	public static boolean traceEnabled;
  /**
   * Passes the cluster count and sample array to KMeans unchanged.
   */
  public LIKMeans(int k, LINTupleDouble[] data) {
    super(k, data);
  }

  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.math.clustering.KMeans#cluster()
   */
  @Override
  public void cluster() {
    // Runs the inherited clustering; call this before reading samples or centers.
    super.cluster();
  }

  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.math.clustering.KMeans#getClusterSamples()
   */
  @Override
  public ArrayList<ArrayList<LINTupleDouble>> getClusterSamples() {
    return super.getClusterSamples();
  }

  /* (non-Javadoc)
   * @see com.obnozo.labimage.core.math.clustering.KMeans#getClusterCenters()
   */
  @Override
  public LINTupleDouble[] getClusterCenters() {
    return super.getClusterCenters();
  }
}
