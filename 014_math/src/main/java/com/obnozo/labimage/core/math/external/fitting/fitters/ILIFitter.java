package com.obnozo.labimage.core.math.external.fitting.fitters;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.functions.IFunction;

import java.util.List;

public interface ILIFitter {

  /**
   * Method to set the points.
   * @param points The points that should be fitted.
   * @param forceThroughOrigin A boolean containing the information if the
   *        resulting function should be forced through the origin.
   */
  public void setPoints(
      List<LIDoublePrecisionPoint> points,
      boolean forceThroughOrigin);

  /**
   * Get the fitted function.
   * @return The fitted function.
   */
  public IFunction getFunction();

  /**
   * Method to get the function value for a given x-value.
   * @param x The x-value for which the function value should be determined.
   * @return The corresponding function value.
   */
  public double computeValue(double x);

  /**
   * Sets the forced fitting through the origin.
   * @param forceThroughOrigin The new value of the forced fitting through the
   *                           origin.
   */
  public boolean setForceThroughOrigin(boolean forceThroughOrigin);

  /**
   * Method to get the coefficient of determination.
   * @return The coefficient of determination.
   */
  public Double getCoefficientOfDetermination();
}
