package com.obnozo.labimage.core.math.function;

import com.obnozo.labimage.core.math.external.Messages;

import java.text.DecimalFormat;
import java.util.Arrays;

/**
 * Linear splines through a table of points: the coefficients are the value pairs
 * x0, y0, x1, y1, ...; between two points the value is interpolated linearly, outside
 * the table the first or last segment is continued.
 */
public class LinearSplinesFunction extends MathConfig
{
	@Override
	public double getFunctionValue(double value)
	{
		double[] c = getCoefficients();
		int n = c.length / 2;
		if (n == 0)
		{
			return 0;
		}
		double[][] points = new double[n][];
		for (int i = 0; i < n; i++)
		{
			points[i] = new double[] {c[2 * i], c[2 * i + 1]};
		}
		Arrays.sort(points, (a, b) -> Double.compare(a[0], b[0]));
		if (n == 1)
		{
			return points[0][1];
		}
		int i = 1;
		while (i < n - 1 && value > points[i][0])
		{
			i++;
		}
		double[] p = points[i - 1];
		double[] q = points[i];
		return q[0] == p[0] ? p[1] : p[1] + (value - p[0]) * (q[1] - p[1]) / (q[0] - p[0]);
	}

	@Override
	public String getFormula(DecimalFormat format)
	{
		return new String();
	}

	@Override
	public String getName()
	{
		return Messages.FunctionLagrange_0;
	}

	/**
	 * @return 22: the function is handed to ImageJ as a table of its values.
	 */
	@Override
	public int getImageJFunctionId()
	{
		return 22;
	}
}
