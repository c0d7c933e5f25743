package com.obnozo.labimage.core.math.function;

import com.obnozo.labimage.core.math.external.Messages;

import java.text.DecimalFormat;

/**
 * One segment of a cubic spline: y = a + b * t + c * t^2 + d * t^3 with t = x - x_j,
 * coefficients [a, b, c, d].
 */
public class CubicSegment extends MathConfig
{
	private double x_j;

	public CubicSegment()
	{
	}

	public CubicSegment(double[] coeffs, double x_j)
	{
		setCoefficients(coeffs);
		this.x_j = x_j;
	}

	@Override
	public double getFunctionValue(double value)
	{
		double rv = 0;
		for (int i = getCoefficients().length - 1; i >= 0; i--)
		{
			rv = rv * (value - x_j) + getCoefficients()[i];
		}
		return rv;
	}

	public double getX_j()
	{
		return x_j;
	}

	public void setX_j(double x_j)
	{
		this.x_j = x_j;
	}

	@Override
	public String getFormula(DecimalFormat format)
	{
		StringBuilder buffer = new StringBuilder("y =");
		for (int i = 0; i < getCoefficients().length; i++)
		{
			buffer.append(i == 0 ? " " : " + ").append(format(format, getCoefficients()[i]));
			if (i > 0)
			{
				buffer.append(" * (x - ").append(format(format, x_j)).append(i > 1 ? ")^" + i : ")");
			}
		}
		return buffer.toString();
	}

	@Override
	public String getName()
	{
		return Messages.FunctionCubic_0;
	}
}
