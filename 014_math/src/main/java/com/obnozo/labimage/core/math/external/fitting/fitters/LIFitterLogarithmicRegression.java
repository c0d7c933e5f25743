/*
 * Wraps ExponentialOffsetFitter with overrides that only forward to it. The constructors,
 * setPoints, setForceThroughOrigin, computeValue, getFunction and getCoefficientOfDetermination
 * each call the superclass method of the same name. Points can be given when the object is built,
 * or later together with the force-through-origin flag. The returned function, computed values and
 * fit quality all come from the superclass's state.
 */
package com.obnozo.labimage.core.math.external.fitting.fitters;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.math.fitting.ExponentialOffsetFitter;

import java.util.List;

public class LIFitterLogarithmicRegression extends ExponentialOffsetFitter {
  
  public LIFitterLogarithmicRegression() {
    super();
  }
  
  public LIFitterLogarithmicRegression(List<LIDoublePrecisionPoint> points) {
    super(points);
  }
  
  @Override
  public double computeValue(double x) {
    return super.computeValue(x);
  }
  
  @Override
  public Double getCoefficientOfDetermination() {
    return super.getCoefficientOfDetermination();
  }
  
  @Override
  public IFunction getFunction() {
    return super.getFunction();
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
