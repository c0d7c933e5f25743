package com.obnozo.labimage.core.math.external.functions;

import java.text.DecimalFormat;

public interface IFunction {

  static final int NO_COEFFICIENTS = 0;
  
  /**
   * Returns the function value for a given x-value.
   * @param value The x-value.
   * @return The function value.
   */
  public double getFunctionValue(double value);
  
  /**
   * Returns the formula of the function.
   * @param format The decimal format for the formatting of the formula.
   * @return Returns the formatted formula.
   */
  public String getFormula(DecimalFormat format);
  
  /**
   * Sets the coefficients of the function.
   * @param coeffs An array containing the coefficients.
   */
  public void setCoefficients(double[] coeffs);
  
  /**
   * Returns the id of the function.
   * @return The id of the function.
   */
  public String getId();
  
  /**
   * Returns the name of the function.
   * @return The name of the function.
   */
  public String getName();

  /**
   * Method to get the ID of the ImageJ function representing this function.
   * The IDs can be found in the class <code>ij.gui.CurveFitter</code> in
   * ImageJ.
   * @return The code for the function in the ImageJ <code>CurveFitter</code>
   *         class.
   */
  public int getImageJFunctionId();
}
