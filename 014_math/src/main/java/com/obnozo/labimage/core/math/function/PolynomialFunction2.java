package com.obnozo.labimage.core.math.function;

import com.obnozo.labimage.core.math.external.Messages;

import java.text.DecimalFormat;

public class PolynomialFunction2 extends MathConfig
{
	static
	{
		functionId = decode("");
		String as1[] = new String[6];
		as1[0] = decode("");
		as1[1] = decode("");
		as1[2] = decode("");
		as1[3] = decode("");
		as1[4] = decode("");
		as1[5] = decode("");
		formatParts = as1;
	}
	public static final String functionId;
	private static final String formatParts[];
	public static boolean branchFlag = false;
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
					key = 23;
					break;
				case 1:
					key = 43;
					break;
				case 2:
					key = 119;
					break;
				case 3:
					key = 16;
					break;
				default:
					key = 53;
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
		return Messages.FunctionPolynomial_0;
	}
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
		StringBuffer buffer = new StringBuffer(formatParts[0]);

		/** In the polynomial function y = f(x) = a4 x^4 + a3 x^3 + a2 x^2 + a1 x^1 + a0
		 * the coefficient table holds [0] a0 [1] a1 ... [n] an (n maximum exponent) */
		for (int i = 0; i < getCoefficients().length; i++)
		{
			if (getCoefficients()[i] > 0)
			{
				buffer.append(formatParts[2]);
			}
			if (getCoefficients()[i] < 0)
			{
				buffer.append(formatParts[3]);
			}
			if (getCoefficients()[i] != 0)
			{
				if ((Math.abs(getCoefficients()[i]) <= 9999) && (Math.abs(getCoefficients()[i]) >= 0.0001))
				{
					buffer.append(MathConfig.standardFormat.format(Math.abs(getCoefficients()[i])));
					if (flag)
						buffer.append(MathConfig.scientificFormat.format(Math.abs(getCoefficients()[i])));
				}
				else
				{
					buffer.append(MathConfig.scientificFormat.format(Math.abs(getCoefficients()[i])));
				}
			}
			if ((getCoefficients()[i] != 0) && (i > 0))
			{
				if (i == 1)
				{
					buffer.append("");
					if (!flag)
						continue;
				}
				if (i == 2)
				{
					buffer.append(Messages.FunctionPolynomial_1);
					if (!flag)
						continue;
				}
				if (i == 3)
				{
					buffer.append(Messages.FunctionPolynomial_2);
					if (!flag)
						continue;
				}
				buffer.append(new StringBuilder(formatParts[5]).append(i).toString());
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
		boolean flag = PolynomialFunction2.branchFlag;
		StringBuffer buffer = new StringBuffer(formatParts[0]);

		for (int i = getCoefficients().length - 1; i > 0; i--)
		{
			if (getCoefficients()[i] > 0)
			{
				buffer.append(new StringBuilder(formatParts[2]).append(numFormat.format(getCoefficients()[i])).toString());
			}
			if (getCoefficients()[i] < 0)
			{
				buffer.append(new StringBuilder(formatParts[3]).append(numFormat.format(Math.abs(getCoefficients()[i]))).toString());
			}
			if (getCoefficients()[i] != 0)
			{
				if (i == 1)
				{
					buffer.append("");
					if (!flag)
						continue;
				}
				if (i == 2)
				{
					buffer.append(formatParts[4]);
					if (!flag)
						continue;
				}
				if (i == 3)
				{
					buffer.append(formatParts[1]);
					if (!flag)
						continue;
				}
				buffer.append(new StringBuilder(formatParts[5]).append(i).toString());
			}
		}

		if (getCoefficients()[0] > 0)
		{
			buffer.append(new StringBuilder(formatParts[2]).append(numFormat.format(getCoefficients()[0])).toString());
		}
		if (getCoefficients()[0] < 0)
		{
			buffer.append(new StringBuilder(formatParts[3]).append(numFormat.format(Math.abs(getCoefficients()[0]))).toString());
		}

		return buffer.toString();
	}
	@Override
	public double getFunctionValue(double pixValue)
	{
		boolean flag = PolynomialFunction2.branchFlag;
		double rv = 0;

		/** In the polynomial function y = f(x) = a4 x^4 + a3 x^3 + a2 x^2 + a1 x^1 + a0
		 * the coefficient table holds [0] a0 [1] a1 ... [n] an (n maximum exponent) */
		for (int i = 0; i < getCoefficients().length; i++)
		{
			rv += getCoefficients()[i] * Math.pow(pixValue, i);
		}

		// Flips the shared branch flag when the base class flag is set
		if (MathConfig.invertOutput)
		{
			PolynomialFunction2.branchFlag = !flag;
		}

		return rv;
	}
}
