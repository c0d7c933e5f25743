package com.obnozo.labimage.core.math.external.functions;

import com.obnozo.labimage.core.math.external.Messages;

import ij.measure.CurveFitter;

import java.text.DecimalFormat;

/**
 * y = a + b * x + c * x^2, coefficients as the ImageJ curve fitter gives them.
 */
public class LIFunctionQuadratic extends LIAbstractFunction {

  @Override
  public double getFunctionValue(double value) {
    return imageJValue(CurveFitter.POLY2, value);
  }

  @Override
  public String getFormula(DecimalFormat format) {
    return imageJFormula(CurveFitter.POLY2, format);
  }

  @Override
  public String getName() {
    return Messages.FunctionQuadratic_0;
  }

  @Override
  public int getImageJFunctionId() {
    return CurveFitter.POLY2;
  }
}
