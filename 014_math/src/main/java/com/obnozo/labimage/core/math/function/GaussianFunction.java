package com.obnozo.labimage.core.math.function;

import com.obnozo.labimage.core.math.external.Messages;

import ij.measure.CurveFitter;

import java.text.DecimalFormat;

/**
 * Gaussian y = a + (b - a) * exp(-(x - c)^2 / (2 * d^2)), coefficients [a, b, c, d] as in ImageJ.
 */
public class GaussianFunction extends MathConfig
{
	@Override
	public double getFunctionValue(double value)
	{
		return imageJValue(CurveFitter.GAUSSIAN, value);
	}

	@Override
	public String getFormula(DecimalFormat format)
	{
		return imageJFormula(CurveFitter.GAUSSIAN, format);
	}

	@Override
	public String getName()
	{
		return Messages.FunctionGaussian_0;
	}

	@Override
	public int getImageJFunctionId()
	{
		return CurveFitter.GAUSSIAN;
	}
}
