package com.obnozo.labimage.core.math.function;

import java.text.DecimalFormat;
import java.util.Comparator;
import java.util.TreeMap;

public class InterpolatedFunction extends MathConfig
{
	static
	{
		displayName = decode("");
		functionId = decode("");
	}
	public static final String functionId;
	private static final String displayName;
	/**
	 * Decodes an obfuscated string constant.
	 * @param s The encoded string.
	 * @return The decoded, interned string.
	 */
	private static String decode(String s)
	{
		char[] chars = s.toCharArray();
		int i = 0;
		while (i < chars.length)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 122;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 56;
					break;
				case 3:
					key = 17;
					break;
				default:
					key = 101;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	@Override
	public String getId()
	{
		return functionId;
	}
	@Override
	public String getName()
	{
		return displayName;
	}
	@Override
	public double getFunctionValue(double pixValue)
	{
		return interpolate(getCoefficients(), pixValue);
	}
	@Override
	public String getFormula(DecimalFormat numberFormat)
	{
		return new String();
	}
	/**
	 * Interpolates the function between the bracketing function values.
	 * @param coeffTable The function description table.
	 * @param value The current pixel value.
	 * @return The new pixel value or 0 if not interpolated.
	 */
	private double interpolate(double coeffTable[], double value)
	{
		double rv = 0;

		if ((coeffTable == null) || (coeffTable.length <= 2))
		{
			return rv;
		}

		double bParVals[] = bracketPoints(value, coeffTable);
		double c[] = new double[bParVals.length / 2];

		for (int i = 0; i < c.length; i++)
		{
			c[i] = 1;
			for (int j = 0; j < c.length; j++)
			{
				if (i != j)
				{
					c[i] *= (value - bParVals[j * 2]) / (bParVals[i * 2] - bParVals[j * 2]);
				}
			}
			rv += bParVals[i * 2 + 1] * c[i];
		}

		// Under-/Overflow?
		if (rv < 0)
		{
			rv = 0;
		}
		else if (rv > 255)
		{
			rv = 255;
		}

		return rv;
	}
	/**
	 * Utility method to find the two control-points bracketing the current pixel value and return them in a new
	 * array. If <code>currValue</code> is smaller than the first or larger than the last entry, the first or last
	 * two entries are returned.
	 * @param currValue The current pixel value.
	 * @param coeffTable The entire coefficients table.
	 * @return The bracketing coordinates as array in the order x1, y1, x2,y2.
	 */
	private double[] bracketPoints(double currValue, double coeffTable[])
	{
		boolean flag = PolynomialFunction2.branchFlag;
		TreeMap<Double, Double> bParVals = new TreeMap<Double, Double>(new Comparator<Double>() {
			@Override
			public int compare(Double o1, Double o2)
			{
				return Double.compare(o1.doubleValue(), o2.doubleValue());
			}
		});

		for (int i = 0; i < coeffTable.length; i += 2)
		{
			bParVals.put(coeffTable[i], coeffTable[i + 1]);
		}

		Double paramValues[] = bParVals.keySet().toArray(new Double[] {});
		int currpos = -1;
		for (int i = 0; i < paramValues.length; i++)
		{
			if (paramValues[i] < currValue)
			{
				currpos = i;
			}
		}
		double rv[] = new double[4];

		if (currpos == -1)
		{
			// currValue is smaller than the smallest pre defined value
			rv[0] = paramValues[0];
			rv[1] = bParVals.get(paramValues[0]);
			rv[2] = paramValues[1];
			rv[3] = bParVals.get(paramValues[1]);
			if (!flag)
			{
				return rv;
			}
		}

		if (currpos == paramValues.length - 1)
		{
			// currValue is larger than the largest pre defined value
			rv[0] = paramValues[currpos - 1];
			rv[1] = bParVals.get(paramValues[currpos - 1]);
			rv[2] = paramValues[currpos];
			rv[3] = bParVals.get(paramValues[currpos]);
			if (!flag)
			{
				return rv;
			}
		}

		rv[0] = paramValues[currpos];
		rv[1] = bParVals.get(paramValues[currpos]);
		rv[2] = paramValues[currpos + 1];
		rv[3] = bParVals.get(paramValues[currpos + 1]);
		return rv;
	}
}
