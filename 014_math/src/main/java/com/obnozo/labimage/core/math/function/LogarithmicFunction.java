package com.obnozo.labimage.core.math.function;

import com.obnozo.labimage.core.math.external.Messages;

import ij.measure.CurveFitter;

import java.text.DecimalFormat;

public class LogarithmicFunction extends MathConfig
{
	static
	{
		functionId = decode("");
		String as[] = new String[3];
		as[0] = decode("");
		as[1] = decode("");
		as[2] = decode("");
		formatParts = as;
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
					key = 120;
					break;
				case 1:
					key = 114;
					break;
				case 2:
					key = 34;
					break;
				case 3:
					key = 90;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		}
		return new String(chars).intern();
	}
	@Override
	public double getFunctionValue(double pixValue)
	{
		return getCoefficients().length == 2 ? CurveFitter.f(6, getCoefficients(), pixValue) : (double) 0;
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
	@Override
	public String getId()
	{
		return functionId;
	}
	@Override
	public String getName()
	{
		return Messages.FunctionLogarithmic_0;
	}
	@Override
	public int getImageJFunctionId()
	{
		return 6;
	}
	/**
	 * Utility method for building a basic formula string using the default number formats.
	 * @return Basic formula string.
	 */
	private String buildFormula()
	{
		boolean flag = PolynomialFunction2.branchFlag;
		StringBuffer buffer = new StringBuffer(formatParts[1]);

		if (getCoefficients().length == 2)
		{
			double a = getCoefficients()[0];
			double b = getCoefficients()[1];

			if ((Math.abs(a) <= 9999) && (Math.abs(a) >= 0.0001))
			{
				buffer.append(MathConfig.standardFormat.format(a));
				if (flag)
				{
					buffer.append(MathConfig.scientificFormat.format(a));
				}
			}
			else
			{
				buffer.append(MathConfig.scientificFormat.format(a));
			}
			buffer.append(formatParts[2]);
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
			buffer.append(formatParts[0]);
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
		StringBuffer buffer = new StringBuffer(formatParts[1]);

		if (getCoefficients().length == 2)
		{
			double a = getCoefficients()[0];
			double b = getCoefficients()[1];

			buffer.append(numFormat.format(a)).append(formatParts[2]).append(numFormat.format(b)).append(formatParts[0]);
		}
		return buffer.toString();
	}
}
