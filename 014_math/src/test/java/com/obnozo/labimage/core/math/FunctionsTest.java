/*
 * Checks that each function class evaluates coefficients the way the ImageJ CurveFitter produced
 * them. A curve is sampled and fitted with the fitter whose id the function reports. The fitted
 * parameters, fed back through setCoefficients, must then reproduce every sample. A second test
 * sets coefficients by hand for the spline, segment and exponential classes and traces their
 * values.
 */
package com.obnozo.labimage.core.math;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.math.external.functions.LIFunctionCubic;
import com.obnozo.labimage.core.math.external.functions.LIFunctionCubicPolynomial;
import com.obnozo.labimage.core.math.external.functions.LIFunctionExponential;
import com.obnozo.labimage.core.math.external.functions.LIFunctionGaussian;
import com.obnozo.labimage.core.math.external.functions.LIFunctionLinear;
import com.obnozo.labimage.core.math.external.functions.LIFunctionLinearSplines;
import com.obnozo.labimage.core.math.external.functions.LIFunctionLogarithmic;
import com.obnozo.labimage.core.math.external.functions.LIFunctionPower;
import com.obnozo.labimage.core.math.external.functions.LIFunctionQuadratic;
import com.obnozo.labimage.core.math.external.functions.LIFunctionRodbard;

import ij.measure.CurveFitter;

import java.util.Arrays;
import java.util.function.DoubleUnaryOperator;

import org.junit.jupiter.api.Test;

class FunctionsTest {

	/**
	 * The calibration fits a function with the ImageJ fitter named by its id and evaluates
	 * the fitted coefficients with the function itself: both must describe the same curve.
	 */
	@Test
	void functionsEvaluateTheCoefficientsOfTheirImageJFit() {
		check(new LIFunctionLinear(), x -> 3 + 2 * x);
		check(new LIFunctionQuadratic(), x -> 1 - 2 * x + 0.5 * x * x);
		check(new LIFunctionCubic(), x -> 1 + x - 0.2 * x * x + 0.03 * x * x * x);
		check(new LIFunctionPower(), x -> 2 * Math.pow(x, 1.5));
		check(new LIFunctionLogarithmic(), x -> 3 * Math.log(2 * x));
		check(new LIFunctionGaussian(), x -> 1 + 4 * Math.exp(-(x - 5) * (x - 5) / 8));
		check(new LIFunctionRodbard(), x -> 10 + (1 - 10) / (1 + Math.pow(x / 4, 2)));
	}

	/**
	 * Samples 20 points at x = 0.5, 1.0 ... 10.0. Starting above zero keeps the power and
	 * logarithm curves defined at every sample.
	 */
	private static void check(IFunction function, DoubleUnaryOperator curve) {
		double[] x = new double[20];
		double[] y = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			x[i] = 0.5 + i * 0.5;
			y[i] = curve.applyAsDouble(x[i]);
		}
		CurveFitter fitter = new CurveFitter(x, y);
		fitter.doFit(function.getImageJFunctionId());
		// as the calibration keeps them: the first getNumParams() parameters
		function.setCoefficients(Arrays.copyOf(fitter.getParams(), fitter.getNumParams()));
		for (int i = 0; i < x.length; i++) {
			// The tolerance is relative, 1e-3 of |y|, but never below 1e-3, so values near zero
			// get an absolute bound. The class name labels a failure.
			assertEquals(y[i], function.getFunctionValue(x[i]), 1e-3 * Math.max(1, Math.abs(y[i])), function.getClass().getSimpleName());
		}
	}

	@Test
	void tableAndSegmentFunctionsEvaluateTheirCoefficients() {
		// linear splines: value pairs in any order, interpolated and continued linearly
		IFunction splines = new LIFunctionLinearSplines();
		// The coefficients are (x, y) pairs: (10,100), (0,0), (20,120). Sorted, 5 lies on 0..10
		// and gives 50, and 15 lies on 10..20 and gives 110. Beyond the ends the outer slopes
		// continue: 120 + 5 x 2 = 130 at 25, and 0 - 1 x 10 = -10 at -1.
		splines.setCoefficients(new double[] {10, 100, 0, 0, 20, 120});
		assertEquals(22, splines.getImageJFunctionId());
		assertEquals(50, splines.getFunctionValue(5), 1e-9);
		assertEquals(110, splines.getFunctionValue(15), 1e-9);
		assertEquals(130, splines.getFunctionValue(25), 1e-9);
		assertEquals(-10, splines.getFunctionValue(-1), 1e-9);

		LIFunctionCubicPolynomial segment = new LIFunctionCubicPolynomial();
		segment.setCoefficients(new double[] {1, 2, 3, 4});
		// The segment is evaluated in powers of x - X_j. At 2.5 with X_j = 2 that is 1 + 2 x 0.5 +
		// 3 x 0.25 + 4 x 0.125 = 3.25.
		segment.setX_j(2);
		assertEquals(1 + 2 * 0.5 + 3 * 0.25 + 4 * 0.125, segment.getFunctionValue(2.5), 1e-12);

		// log-linear: y = exp(c0 + c1 * x)
		IFunction exponential = new LIFunctionExponential();
		exponential.setCoefficients(new double[] {Math.log(2), 0.5});
		// exp(ln 2 + 0.5 x 2) = 2e.
		assertEquals(2 * Math.exp(1), exponential.getFunctionValue(2), 1e-12);
		// Unlike the fitted classes above, this one is expected to report -1 as its ImageJ id.
		assertEquals(-1, exponential.getImageJFunctionId());
	}
}
