/*
 * Evaluates and prints the power fit by handing CurveFitter.POWER to the inherited ImageJ helpers.
 * The value, the formula and the reported ImageJ id therefore always refer to the same fit type.
 */
package com.obnozo.labimage.core.math.external.functions;

import com.obnozo.labimage.core.math.external.Messages;

import ij.measure.CurveFitter;

import java.text.DecimalFormat;

/**
 * y = a * x^b, coefficients as the ImageJ curve fitter gives them.
 */
public class LIFunctionPower extends LIAbstractFunction {

  @Override
  public double getFunctionValue(double value) {
    return imageJValue(CurveFitter.POWER, value);
  }

  @Override
  public String getFormula(DecimalFormat format) {
    return imageJFormula(CurveFitter.POWER, format);
  }

  @Override
  public String getName() {
    return Messages.FunctionPower_0;
  }

  @Override
  public int getImageJFunctionId() {
    return CurveFitter.POWER;
  }
}
