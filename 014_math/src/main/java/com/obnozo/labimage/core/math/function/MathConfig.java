package com.obnozo.labimage.core.math.function;

import com.obnozo.labimage.core.math.external.functions.IFunction;

import ij.measure.CurveFitter;

import java.text.DecimalFormat;

/**
 * Base of the functions: holds the coefficients, the shared number formats
 * and the shared output flag read by the math classes.
 */
public abstract class MathConfig implements IFunction
{
	/** Shared output flag, off by default. */
	public static boolean invertOutput = false;

	public static final DecimalFormat standardFormat = new DecimalFormat("0.0000");
	public static final DecimalFormat scientificFormat = new DecimalFormat("0.0000E0");
	public static final DecimalFormat nonScientificFormat = new DecimalFormat("0.##########");

	private double[] coefficients = new double[NO_COEFFICIENTS];

	public double[] getCoefficients()
	{
		return coefficients;
	}

	public void setCoefficients(double[] coeffs)
	{
		coefficients = coeffs;
	}

	/**
	 * @return -1: the function has no counterpart among the ImageJ fits.
	 */
	public int getImageJFunctionId()
	{
		return -1;
	}

	/**
	 * Formats a coefficient with the given format, or with the standard format
	 * (scientific for very small or large values) if none is given.
	 */
	protected static String format(DecimalFormat format, double value)
	{
		if (format != null)
		{
			return format.format(value);
		}
		if ((Math.abs(value) <= 9999) && (Math.abs(value) >= 0.0001))
		{
			return standardFormat.format(value);
		}
		return scientificFormat.format(value);
	}

	/**
	 * Value of the ImageJ fit function with the given id for the coefficients,
	 * or 0 if the coefficients do not fit the function.
	 */
	protected double imageJValue(int fitType, double x)
	{
		return getCoefficients().length >= CurveFitter.getNumParams(fitType) ? CurveFitter.f(fitType, getCoefficients(), x) : 0;
	}

	/**
	 * Formula of the ImageJ fit function with the given id followed by its coefficients.
	 */
	protected String imageJFormula(int fitType, DecimalFormat format)
	{
		StringBuilder buffer = new StringBuilder(CurveFitter.fList[fitType]);
		for (int i = 0; i < Math.min(getCoefficients().length, CurveFitter.getNumParams(fitType)); i++)
		{
			buffer.append(i == 0 ? ", " : "; ").append((char) ('a' + i)).append('=').append(format(format, getCoefficients()[i]));
		}
		return buffer.toString();
	}

	/**
	 * The id of a function is the name of its class.
	 */
	public String getId()
	{
		return getClass().getName();
	}
}
