/*
 * Wraps PiecewiseLinearFitter, and each constructor and method forwards to the superclass without
 * change. The fitted result, the separate pieces and the coefficient of determination therefore
 * all come from that class. Points and the force-through-origin flag can be given when the object
 * is built, or later through setPoints and setForceThroughOrigin. Besides the single function from
 * getFunction(), getFunction(int) and getAllFunctions expose individual pieces. The
 * constant-continuation getter and setter pass a flag straight to the superclass.
 */
package com.obnozo.labimage.core.math.external.fitting.fitters;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.math.fitting.PiecewiseLinearFitter;

import java.util.List;

public class LIFitterLagrangeInterpolation extends PiecewiseLinearFitter {
  
  public LIFitterLagrangeInterpolation() {
    super();
  }
  
  public LIFitterLagrangeInterpolation(List<LIDoublePrecisionPoint> points) {
    super(points);
  }
  
  public LIFitterLagrangeInterpolation(List<LIDoublePrecisionPoint> points, boolean force) {
    super(points, force);
  }
  
  @Override
  public double computeValue(double x) {
    return super.computeValue(x);
  }
  
  @Override
  public IFunction[] getAllFunctions() {
    return super.getAllFunctions();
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
   * Passes the index on as it is, so the valid range is whatever PiecewiseLinearFitter accepts.
   */
  @Override
  public IFunction getFunction(int index) {
    return super.getFunction(index);
  }
  
  @Override
  public boolean isConstantContinuation() {
    return super.isConstantContinuation();
  }
  
  @Override
  public void setConstantContinuation(boolean constantContinuation) {
    super.setConstantContinuation(constantContinuation);
  }
  
  @Override
  public boolean setForceThroughOrigin(boolean forceThroughOrigin) {
    return super.setForceThroughOrigin(forceThroughOrigin);
  }
  
  @Override
  public void setPoints(List<LIDoublePrecisionPoint> points, boolean forceThroughOrigin) {
    super.setPoints(points, forceThroughOrigin);
  }
  
}
