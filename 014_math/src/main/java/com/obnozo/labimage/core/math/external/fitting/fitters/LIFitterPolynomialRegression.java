/*
 * Wraps PolynomialFitter and forwards every constructor and method to the superclass unchanged.
 * The degree, the point list, the force-through-origin flag and the fitted function therefore all
 * live in that class. The constructors accept no argument, the degree alone, the degree with
 * points, or the degree with points and flag; without a degree the superclass default applies. The
 * origin flag can be set in two ways: the public setForceThroughOrigin returns the superclass's
 * boolean, while the protected setForceThroughOriginWithoutFitting can be reached only from
 * subclasses and the package.
 */
package com.obnozo.labimage.core.math.external.fitting.fitters;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.math.fitting.PolynomialFitter;

import java.util.List;

public class LIFitterPolynomialRegression extends PolynomialFitter {
  
  public LIFitterPolynomialRegression() {
    super();
  }
  
  public LIFitterPolynomialRegression(int degree) {
    super(degree);
  }
  
  public LIFitterPolynomialRegression(int degree, List<LIDoublePrecisionPoint> points) {
    super(degree, points);
  }
  
  public LIFitterPolynomialRegression(int degree, List<LIDoublePrecisionPoint> points, boolean forceThroughOrigin) {
    super(degree, points, forceThroughOrigin);
  }
  
  @Override
  public double computeValue(double x) {
    return super.computeValue(x);
  }
  
  /**
   * Stays protected as in the superclass, so fitting starts from inside the class hierarchy or
   * package, not from outside callers.
   */
  @Override
  protected void fitFunction() {
    super.fitFunction();
  }
  
  @Override
  public Double getCoefficientOfDetermination() {
    return super.getCoefficientOfDetermination();
  }
  
  @Override
  public int getDegree() {
    return super.getDegree();
  }
  
  @Override
  public IFunction getFunction() {
    return super.getFunction();
  }
  
  /**
   * Returns whatever list object the superclass hands back, and no copy is made here.
   */
  @Override
  public List<LIDoublePrecisionPoint> getPoints() {
    return super.getPoints();
  }
  
  @Override
  public boolean isForceThroughOrigin() {
    return super.isForceThroughOrigin();
  }
  
  @Override
  public void setDegree(int degree) {
    super.setDegree(degree);
  }
  
  @Override
  public boolean setForceThroughOrigin(boolean forceThroughOrigin) {
    return super.setForceThroughOrigin(forceThroughOrigin);
  }
  
  @Override
  protected void setForceThroughOriginWithoutFitting(boolean forceThroughOrigin) {
    super.setForceThroughOriginWithoutFitting(forceThroughOrigin);
  }
  
  @Override
  public void setFunction(IFunction function) {
    super.setFunction(function);
  }
  
  @Override
  public void setPoints(List<LIDoublePrecisionPoint> points, boolean forceThroughOrigin) {
    super.setPoints(points, forceThroughOrigin);
  }
  
}
