/*
 * Specialises ExponentialFitter without adding behaviour: both constructors and all three
 * overrides call the superclass directly. fitFunction stays protected, so only this class, its
 * subclasses and the same package can call it, not outside callers.
 */
package com.obnozo.labimage.core.math.external.fitting.fitters;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.fitting.ExponentialFitter;

import java.util.List;

public class LIFitterLogLinearInterpolation extends ExponentialFitter {
  
  public LIFitterLogLinearInterpolation() {
    super();
  }
  
  public LIFitterLogLinearInterpolation(List<LIDoublePrecisionPoint> points) {
    super(points);
  }
  
  @Override
  protected void fitFunction() {
    super.fitFunction();
  }
  
  /**
   * Returns the superclass's value, which is a boxed Double rather than a primitive, so callers
   * must allow for null.
   */
  @Override
  public Double getCoefficientOfDetermination() {
    return super.getCoefficientOfDetermination();
  }
  
  @Override
  public boolean setForceThroughOrigin(boolean forceThroughOrigin) {
    return super.setForceThroughOrigin(forceThroughOrigin);
  }
  
}
