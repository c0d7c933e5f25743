package com.obnozo.labimage.core.math.external.functions;

import com.obnozo.labimage.core.math.external.Messages;

import ij.measure.CurveFitter;

import java.text.DecimalFormat;

/**
 * y = d + (a - d) / (1 + (x / c)^b), coefficients as the ImageJ curve fitter gives them.
 */
public class LIFunctionRodbard extends LIAbstractFunction {

  @Override
  public double getFunctionValue(double value) {
    return imageJValue(CurveFitter.RODBARD, value);
  }

  @Override
  public String getFormula(DecimalFormat format) {
    return imageJFormula(CurveFitter.RODBARD, format);
  }

  @Override
  public String getName() {
    return Messages.FunctionRodbard_0;
  }

  @Override
  public int getImageJFunctionId() {
    return CurveFitter.RODBARD;
  }
}
