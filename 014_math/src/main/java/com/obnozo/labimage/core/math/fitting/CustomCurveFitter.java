package com.obnozo.labimage.core.math.fitting;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.math.function.PolynomialFunction2;

import ij.measure.CurveFitter;

import java.util.List;

/**
 * The custom curve fitter uses imageJs implementation of the least square fitting method and computes a polynomial representation. 
 */
public class CustomCurveFitter implements ILIFitter 
{
	private List<LIDoublePrecisionPoint> points = null;
	private IFunction function;
	private double goodness;
	private static final String formula;

	static
	{
		// The formula is stored masked and unmasked once on class load
		char[] chars = "".toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 110;
					break;
				case 1:
					key = 13;
					break;
				case 2:
					key = 9;
					break;
				case 3:
					key = 41;
					break;
				default:
					key = 46;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		formula = new String(chars).intern();
	}
	
	/**
	 * The default constructor does not initialize the instance but requires the points to be set later.
	 */
	public CustomCurveFitter()
	{
		function = new PolynomialFunction2();		
	}
	
	/**
	 * The custom curve fitter computes a fit function for the given points using the Imagej's level least square fit.
	 * @param list List of points to use for least square fit
	 */
	public CustomCurveFitter(List<LIDoublePrecisionPoint> list)
	{
		points = list;
		fitCurve();
	}
	
	/**
	 * The helper function does the actual function computation based on the stored points.
	 */
	private void fitCurve()
	{
		double[] x = new double[points.size()];
		double[] y = new double[points.size()];
		for(int i=0;i<points.size();i++)
		{
			x[i] = points.get(i).getX();
			y[i] = points.get(i).getY();
		}
		CurveFitter cF = new CurveFitter(x, y);
		System.currentTimeMillis();
		cF.doCustomFit(formula, new double[]{10, 0, 1}, false);
		goodness = cF.getFitGoodness();
		function = new PolynomialFunction2();
		function.setCoefficients(cF.getParams());
	}

	public IFunction getFunction() 
	{
		return function;
	}

	public void setPoints(List<LIDoublePrecisionPoint> list, boolean recompute) 
	{
		points = list;
		if(recompute)fitCurve();
	}

	@Override
	public double computeValue(double value)
	{
		return function.getFunctionValue(value);
	}

	/**
	 * Forcing the fit through the origin is not supported.
	 */
	public boolean setForceThroughOrigin(boolean bol)
	{
		return false;
	}

	/**
	 * Returns the fit goodness for the stored points and curve. 
	 */
	@Override
	public Double getCoefficientOfDetermination()
	{
		if(points != null && points.size() != 0 && function != null )
		{
			return goodness;
		}
		return Double.NaN;
	}

}
