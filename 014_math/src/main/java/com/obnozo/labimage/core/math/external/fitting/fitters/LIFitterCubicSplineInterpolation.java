/*
 * Wraps SplineFitter, and every constructor and method calls the superclass directly, so fitting,
 * evaluation and the coefficient of determination all come from SplineFitter. The points can be
 * given when the object is built or later through setPoints. The force-through-origin flag can
 * come with the points or be changed afterwards with setForceThroughOrigin. getAllFormulas and
 * getFunction return the superclass's function objects as they are, so any call order those
 * inherited methods need applies here too.
 */
package com.obnozo.labimage.core.math.external.fitting.fitters;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.math.fitting.SplineFitter;

import java.util.List;

public class LIFitterCubicSplineInterpolation extends SplineFitter {
  
  public static int order;
  
  public LIFitterCubicSplineInterpolation() {
    super();
  }
  
  public LIFitterCubicSplineInterpolation(List<LIDoublePrecisionPoint> points) {
    super(points);
  }
  
  public LIFitterCubicSplineInterpolation(List<LIDoublePrecisionPoint> points, boolean force) {
    super(points, force);
  }
  
  @Override
  public double computeValue(double x) {
    return super.computeValue(x);
  }
  
  @Override
  public IFunction[] getAllFormulas() {
    return super.getAllFormulas();
  }
  
  @Override
  public Double getCoefficientOfDetermination() {
    return super.getCoefficientOfDetermination();
  }
  
  @Override
  public IFunction getFunction() {
    return super.getFunction();
  }
  
  /**
   * Returns the superclass's boolean as it is, and SplineFitter decides what it means.
   */
  @Override
  public boolean setForceThroughOrigin(boolean forceThroughOrigin) {
    return super.setForceThroughOrigin(forceThroughOrigin);
  }
  
  @Override
  public void setPoints(List<LIDoublePrecisionPoint> points, boolean forceThroughOrigin) {
    super.setPoints(points, forceThroughOrigin);
  }
  
}
