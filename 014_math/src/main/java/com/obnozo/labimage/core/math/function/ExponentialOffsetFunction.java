/*
 * Evaluates and formats y = c0 * exp(c1 * x) + c2 from the inherited coefficients, and accepts
 * only an array of exactly three.
 */
package com.obnozo.labimage.core.math.function;

import com.obnozo.labimage.core.math.external.Messages;

import java.text.DecimalFormat;

/**
 * Exponential with offset y = c0 * exp(c1 * x) + c2, coefficients [c0, c1, c2].
 */
public class ExponentialOffsetFunction extends MathConfig
{
	@Override
	public double getFunctionValue(double value)
	{
		double[] c = getCoefficients();
		// Other lengths give 0 instead of an index error; [2, 0, 1] gives 2 * 1 + 1 = 3.
		return c.length == 3 ? c[0] * Math.exp(c[1] * value) + c[2] : 0;
	}

	@Override
	public String getFormula(DecimalFormat format)
	{
		double[] c = getCoefficients();
		if (c.length != 3)
		{
			return new String();
		}
		return "y = " + format(format, c[0]) + " * exp(" + format(format, c[1]) + " * x) + " + format(format, c[2]);
	}

	@Override
	public String getName()
	{
		return Messages.FunctionExponential_0;
	}
}
