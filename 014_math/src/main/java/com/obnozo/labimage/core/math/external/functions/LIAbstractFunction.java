/*
 * Abstract base class that re-exports MathConfig's scientific and non-scientific DecimalFormat
 * instances as public constants. It forwards the coefficient getter and setter to MathConfig.
 */
package com.obnozo.labimage.core.math.external.functions;

import com.obnozo.labimage.core.math.function.MathConfig;

import java.text.DecimalFormat;

public abstract class LIAbstractFunction extends MathConfig {

  public static final DecimalFormat DECIMAL_FORMAT_SCIENTIFIC = MathConfig.scientificFormat;
  public static final DecimalFormat DECIMAL_FORMAT_NON_SCIENTIFIC = MathConfig.nonScientificFormat;
  
  @Override
  public double[] getCoefficients() {
    return super.getCoefficients();
  }
  
  @Override
  public void setCoefficients(double[] coeffs) {
    super.setCoefficients(coeffs);
  }

  /**
   * Returns the same fixed value for every subclass that does not override it, whatever the
   * coefficients are.
   */
  @Override
  public int getImageJFunctionId() {
    return 22;
  }
}
