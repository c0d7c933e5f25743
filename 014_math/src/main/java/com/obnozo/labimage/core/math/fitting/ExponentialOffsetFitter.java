/*
 * Fits y = a*exp(b*x) + c by alternating two steps: with the current c, a line fitted to ln(y - c)
 * gives a = exp(intercept) and b = slope; then c becomes the mean of y - a*exp(b*x). Each pass
 * scores the parameters by R² against the raw y values, and the loop stops once that score gains
 * no more than tolerance. The result feeds getFunction, computeValue and
 * getCoefficientOfDetermination.
 */
package com.obnozo.labimage.core.math.fitting;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.math.function.ExponentialOffsetFunction;
import com.obnozo.labimage.core.math.function.PolynomialFunction2;
import com.obnozo.labimage.core.math.statistics.DescriptiveStatistics;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.functions.IFunction;

import java.util.ArrayList;
import java.util.List;

public class ExponentialOffsetFitter implements ILIFitter{
	
	private List<LIDoublePrecisionPoint> points;
	
	private IFunction function;
	
	/**
	 * R² stored by the last fit; reported only while points and function are set.
	 */
	private double rSquared;
	
	private static LILog LOG = new LILog(ExponentialOffsetFitter.class);

	private static double tolerance = 0.000001;
	
	private static int maxIterations = 100000;
	
	private static final String debugMessage = ""; 

	/**
	 * No points are set, so getCoefficientOfDetermination returns NaN until setPoints supplies
	 * some.
	 */
	public ExponentialOffsetFitter(){
		this.points = null;
		function = new ExponentialOffsetFunction();
	}
	
	public ExponentialOffsetFitter(List<LIDoublePrecisionPoint> points){
		this.points = points;
		fitExponentialOffset();
	}
	
	private void fitExponentialOffset(){
		int fitCount = PolynomialFitter.fitCount;
		double bestOffset = 0; //the factor of the exponential part
		double bestRate = 0;  //the e exponent
		double bestOffsetOfExp = 0; //the y offset of the exponential part 
		
		//copy the points
		List<LIDoublePrecisionPoint> tmpPoints = new ArrayList<LIDoublePrecisionPoint>(points.size());
		for (int i = 0; i < points.size(); i++)
			tmpPoints.add(points.get(i).copy());
		
		double[] values = new double[points.size()];
		//put all y values in the array values.
		for (int i = 0; i < points.size(); i++)
			values[i] = points.get(i).getY();
		
		double rSquare = -1.0;
		
		//try to find the best values
		for (int j = 0; (j != maxIterations) || (fitCount != 0); j++){
			for (int i = 0; i < tmpPoints.size(); i++){
				//calculate the logarithm of all y values minus the bestOffsetOfExp
				tmpPoints.get(i).setY(Math.log(points.get(i).getY() - bestOffsetOfExp));
				// Double.equals counts NaN equal to NaN, so this catches logs of y below c; y
				// equal to c gives negative infinity and is kept.
				if (new Double(tmpPoints.get(i).getY()).equals(Double.NaN))
					tmpPoints.get(i).setY(0.0);
			}
			//fit the line ln(y - bestOffsetOfExp) = ln(offset) + rate * x
			PolynomialFunction2 polynome = (PolynomialFunction2)(new PolynomialFitter(2, tmpPoints)).getFunction();
			double offset = Math.exp(polynome.getCoefficients()[0]);
			double rate = polynome.getCoefficients()[1];
			
			//find the y offset
			double min = Double.MAX_VALUE;
			double max = Double.MIN_VALUE;
			double[] residuals = new double[points.size()];
			for (int i = 0; i < residuals.length; i++){
				residuals[i] = points.get(i).getY() - (offset * Math.exp(rate * points.get(i).getX()));
				if (residuals[i] > max)
					max = residuals[i];
				if (residuals[i] < min)
					min = residuals[i];
			}
			// Example: for y = 2*exp(x) + 1, once c reaches 1 the line gives a = 2 and b = 1,
			// every residual is 1, c stays 1 and R² is 1.
			double offsetOfExp = DescriptiveStatistics.mean(residuals);
			
			//calculate a suitabality value of the found parameters
			double[] fittedValues = new double[points.size()];
			ExponentialOffsetFunction f = new ExponentialOffsetFunction();
			f.setCoefficients(new double[]{offset, rate, offsetOfExp});
			for (int i = 0; i < points.size(); i++)
				try {
					fittedValues[i] = f.getFunctionValue(points.get(i).getX());
				} catch (Exception e) {
					e.printStackTrace();
				}
			double rS = DescriptiveStatistics.rSquared(values, fittedValues);
			if (new Double(rS).equals(Double.NaN)){
				LOG.debug(debugMessage);
				// With the snapshot at zero, a NaN score ends the loop before the new parameters
				// are kept, so the previous pass's values stand.
				if (fitCount == 0) break;
			}
			
			// The parameters of this pass are kept before the stop test, so the stored function is
			// the latest pass's.
			bestOffset = offset;
			bestRate = rate;
			bestOffsetOfExp = offsetOfExp;
			//stop when the suitabality value does not improve by more than the tolerance
			if ((rS <= rSquare + tolerance) && (fitCount == 0))
				break;
			rSquare = rS;
			if (fitCount != 0) break;
		}
		this.rSquared = rSquare;
		this.function = new ExponentialOffsetFunction();
		this.function.setCoefficients(new double[]{bestOffset, bestRate, bestOffsetOfExp});
	}
	
	@Override
	public IFunction getFunction() {
		return this.function;
	}

	@Override
	public double computeValue(double x) {
		return function.getFunctionValue(x);
	}

	@Override
	public boolean setForceThroughOrigin(boolean forceThroughOrigin) {
		return false;
	}

	@Override
	public Double getCoefficientOfDetermination() {
		if ((points == null) || (points.size() == 0) || (function == null))
			return Double.NaN;
		return this.rSquared;
	}

	@Override
	public void setPoints(List<LIDoublePrecisionPoint> points, boolean refit) {
		// With refit false the function and R² still describe the earlier points.
		this.points = points;
		if (refit)
			fitExponentialOffset();
	}
}
