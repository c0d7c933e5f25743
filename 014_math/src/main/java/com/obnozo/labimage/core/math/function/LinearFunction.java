/*
 * Labels the inherited polynomial as a straight line by overriding only its name, its id (the
 * class name) and its ImageJ fit type, CurveFitter.STRAIGHT_LINE.
 */
package com.obnozo.labimage.core.math.function;

import com.obnozo.labimage.core.math.external.Messages;

import ij.measure.CurveFitter;

/**
 * Straight line y = a0 + a1 * x, coefficients [a0, a1].
 */
public class LinearFunction extends PolynomialFunction2
{
	@Override
	public String getId()
	{
		return getClass().getName();
	}

	@Override
	public String getName()
	{
		return Messages.FunctionLinear_0;
	}

	@Override
	public int getImageJFunctionId()
	{
		return CurveFitter.STRAIGHT_LINE;
	}
}
