package com.obnozo.labimage.core.math.function;

import com.obnozo.labimage.core.math.external.Messages;

import ij.measure.CurveFitter;

/**
 * Cubic polynomial y = a0 + a1 * x + a2 * x^2 + a3 * x^3, coefficients [a0, a1, a2, a3].
 */
public class CubicFunction extends PolynomialFunction2
{
	@Override
	public String getId()
	{
		return getClass().getName();
	}

	@Override
	public String getName()
	{
		return Messages.FunctionCubic_0;
	}

	@Override
	public int getImageJFunctionId()
	{
		return CurveFitter.POLY3;
	}
}
