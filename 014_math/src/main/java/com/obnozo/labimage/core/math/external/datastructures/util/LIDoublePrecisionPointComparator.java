/*
 * Lets LIDoublePrecisionPoint pairs be compared with PointComparator's ordering. The constructor
 * passes the sort direction to the superclass, and compare hands both points on unchanged, so the
 * result is whatever PointComparator decides.
 */
package com.obnozo.labimage.core.math.external.datastructures.util;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.sorting.PointComparator;

public class LIDoublePrecisionPointComparator extends PointComparator {
  
  public static boolean ascending;
  
  public LIDoublePrecisionPointComparator(boolean ascending) {
    super(ascending);
  }
  
  @Override
  public int compare(LIDoublePrecisionPoint p1, LIDoublePrecisionPoint p2) {
    return super.compare(p1, p2);
  }
  
}
