package com.obnozo.labimage.core.math.function;

import com.obnozo.labimage.core.math.external.Messages;

import java.text.DecimalFormat;

public class ExponentialFunction extends MathConfig
{
	static
	{
		functionId = decode("");
		String as1[] = new String[3];
		as1[0] = decode("");
		as1[1] = decode("");
		as1[2] = decode("");
		formatParts = as1;
	}
	public static final String functionId;
	private static final String formatParts[];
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
					key = 42;
					break;
				case 1:
					key = 67;
					break;
				case 2:
					key = 99;
					break;
				case 3:
					key = 104;
					break;
				default:
					key = 30;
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
		return Messages.FunctionLogLinear_0;
	}
	/**
	 * Get the formula for this function.
	 * @param numFormat The decimal format to use when generating this formula. If null the formula is built with the
	 *        default number formats.
	 * @return The formula for this function.
	 */
	@Override
	public String getFormula(DecimalFormat numFormat)
	{
		return numFormat != null ? buildFormulaWithFormat(numFormat) : buildFormula();
	}
	/**
	 * Utility method for building a basic formula string using the default number formats.
	 * @return Basic formula string.
	 */
	private String buildFormula()
	{
		boolean flag = PolynomialFunction2.branchFlag;
		StringBuffer buffer = new StringBuffer(formatParts[2]);

		if (getCoefficients().length == 2)
		{
			double a = getCoefficients()[0];
			double b = getCoefficients()[1];

			if ((Math.abs(b) <= 9999) && (Math.abs(b) >= 0.0001))
			{
				buffer.append(MathConfig.standardFormat.format(b));
				if (flag)
				{
					buffer.append(MathConfig.scientificFormat.format(b));
				}
			}
			else
			{
				buffer.append(MathConfig.scientificFormat.format(b));
			}
			buffer.append("");
			if (a > 0)
			{
				buffer.append(formatParts[1]);
			}
			if (a < 0)
			{
				buffer.append(formatParts[0]);
			}
			if (a != 0)
			{
				if ((Math.abs(a) <= 9999) && (Math.abs(a) >= 0.0001))
				{
					buffer.append(MathConfig.standardFormat.format(Math.abs(a)));
					if (flag)
					{
						buffer.append(MathConfig.scientificFormat.format(Math.abs(a)));
					}
				}
				else
				{
					buffer.append(MathConfig.scientificFormat.format(Math.abs(a)));
				}
			}
		}
		return buffer.toString();
	}
	/**
	 * Utility method for building a basic formula string using the supplied number format.
	 * @param numFormat The decimal format to use when generating this formula.
	 * @return Formula string with formatted coefficients.
	 */
	private String buildFormulaWithFormat(DecimalFormat numFormat)
	{
		StringBuffer buffer = new StringBuffer(formatParts[2]);

		if (getCoefficients().length == 2)
		{
			double a = getCoefficients()[0];
			double b = getCoefficients()[1];

			buffer.append(numFormat.format(b)).append("");
			if (a > 0)
			{
				buffer.append(new StringBuilder(formatParts[1]).append(numFormat.format(a)).toString());
			}
			if (a < 0)
			{
				buffer.append(new StringBuilder(formatParts[0]).append(numFormat.format(Math.abs(a))).toString());
			}
		}
		return buffer.toString();
	}
	@Override
	public double getFunctionValue(double pixValue)
	{
		double rv = 0;

		/** In the log linear function y = exp(c1 * x + c0) the coefficient table holds [0] c0 [1] c1 */
		if (getCoefficients().length == 2)
		{
			double c0 = getCoefficients()[0];
			double c1 = getCoefficients()[1];

			rv = Math.exp(c0 + c1 * pixValue);
		}

		return rv;
	}
}
