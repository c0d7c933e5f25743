/*
 * Fits an exponential curve: takes the natural log of each y value, fits a line (two coefficients)
 * to the logs with PolynomialFitter and passes its coefficients to an ExponentialFunction. Raw
 * points are kept aside so the coefficient of determination compares raw y values with the fitted
 * curve.
 */
package com.obnozo.labimage.core.math.fitting;

import com.obnozo.labimage.core.math.function.ExponentialFunction;
import com.obnozo.labimage.core.math.function.MathConfig;
import com.obnozo.labimage.core.math.function.PolynomialFunction2;
import com.obnozo.labimage.core.math.statistics.DescriptiveStatistics;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.functions.IFunction;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 *  class to calculate the exponential fit by fitting a line
 *  to the natural logarithm of the y values
 */

public class ExponentialFitter extends PolynomialFitter {
	
	/**
	 * Raw points of the last fit; getCoefficientOfDetermination iterates them, so fitFunction must
	 * have run first.
	 */
	private List<LIDoublePrecisionPoint> originalPoints;

	public ExponentialFitter(){
		super();
		setForceThroughOriginWithoutFitting(false);
	}
	
	public ExponentialFitter(List<LIDoublePrecisionPoint> points){
		super();
		setPoints(points, true);
	}
	
	@Override
	protected void fitFunction() {
		// Degree counts coefficients here, so 2 means c0 + c1*x.
		setDegree(2);
		List<LIDoublePrecisionPoint> logPoints = new ArrayList<LIDoublePrecisionPoint>();
		originalPoints = getPoints();
		if (fitCount != 0)
			MathConfig.invertOutput = !MathConfig.invertOutput;
		for (int i = 0; i < originalPoints.size(); i++){
			logPoints.add(originalPoints.get(i).copy());
			// Zero y gives negative infinity, negative y NaN. Example: (0,1),(1,e) become
			// (0,0),(1,1), giving coefficients [0, 1].
			logPoints.get(i).setY(Math.log(logPoints.get(i).getY()));
		}
		// false stores the log points without refitting this object.
		setPoints(logPoints, false);
		PolynomialFitter polynome = new PolynomialFitter(2, logPoints);
		PolynomialFunction2 polynomeFunction = (PolynomialFunction2) polynome.getFunction();
		IFunction newFunction = new ExponentialFunction();
		newFunction.setCoefficients(polynomeFunction.getCoefficients());
		setFunction(newFunction);
	}

	@Override
	public Double getCoefficientOfDetermination() {
		if ((getPoints() != null) && (getPoints().size() != 0) && (getFunction() != null)){
			double[] measuredValues = new double[getPoints().size()];
			double[] fittedValues = new double[getPoints().size()];
			int i = 0;
			for (LIDoublePrecisionPoint point : originalPoints){
				measuredValues[i] = point.getY();
				fittedValues[i] = computeValue(point.getX());
				i++;
			}
			return DescriptiveStatistics.rSquared(measuredValues, fittedValues);
		}
		return Double.NaN;
	}
	
	@Override
	public boolean setForceThroughOrigin(boolean forceThroughOrigin){
		// Requests are ignored and nothing is refitted.
		return false;
	}
	
}
