/*
 * Checks the curve fitters against points sampled from known functions. Regressions must return
 * the generating coefficients and a matching coefficient of determination. Interpolations must hit
 * every sample and stay close between them. Each fitter is built straight from the list made by
 * points, and the test then reads its function, value or fit quality, in some cases after changing
 * a setting such as forcing through the origin or constant continuation.
 */
package com.obnozo.labimage.core.math;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterCubicSplineInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLagrangeInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLogLinearInterpolation;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterLogarithmicRegression;
import com.obnozo.labimage.core.math.external.fitting.fitters.LIFitterPolynomialRegression;
import com.obnozo.labimage.core.math.function.ExponentialOffsetFunction;
import com.obnozo.labimage.core.math.function.PolynomialFunction2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.DoubleUnaryOperator;

import org.junit.jupiter.api.Test;

class FittersTest {

	/**
	 * Makes one point per x in the order given, keeping duplicates. Because order is kept, the
	 * Lagrange case below really receives unsorted points.
	 */
	private static List<LIDoublePrecisionPoint> points(DoubleUnaryOperator f, double... xs) {
		List<LIDoublePrecisionPoint> list = new ArrayList<LIDoublePrecisionPoint>();
		for (double x : xs) {
			list.add(new LIDoublePrecisionPoint(x, f.applyAsDouble(x)));
		}
		return list;
	}

	@Test
	void regressionsRecoverTheParametersOfTheirCurve() {
		// the degree counts the coefficients: 3 is a parabola
		ILIFitter polynomial = new LIFitterPolynomialRegression(3, points(x -> 1 + 2 * x + 0.5 * x * x, 0, 1, 2, 3, 4, 5));
		// Six exact samples of a parabola leave no residual, so the coefficients come back lowest
		// power first within 1e-9 and R squared is 1.
		assertArrayEquals(new double[] {1, 2, 0.5}, ((PolynomialFunction2) polynomial.getFunction()).getCoefficients(), 1e-9);
		assertEquals(1, polynomial.getCoefficientOfDetermination(), 1e-12);

		// forced through the origin the constant coefficient is 0
		ILIFitter line = new LIFitterPolynomialRegression(2, points(x -> 3 * x + 1, 1, 2, 3));
		// Set after construction, and getFunction must already reflect it. The least-squares slope
		// through the origin for (1,4), (2,7), (3,10) is sum(xy)/sum(x^2) = 48/14, about 3.43, not
		// the true slope 3.
		line.setForceThroughOrigin(true);
		double[] c = ((PolynomialFunction2) line.getFunction()).getCoefficients();
		assertEquals(0, c[0], 0);
		assertEquals(0, line.computeValue(0), 0);
		assertEquals(3.43, c[1], 0.01);

		ILIFitter logLinear = new LIFitterLogLinearInterpolation(points(x -> 2 * Math.exp(0.5 * x), 0, 1, 2, 3));
		// ln y of these samples is ln 2 + 0.5x, which is linear in x. Interpolating it linearly
		// between x = 1 and x = 2 therefore gives exactly ln 2 + 0.75 at 1.5.
		assertEquals(2 * Math.exp(0.75), logLinear.computeValue(1.5), 1e-9);
		assertEquals(1, logLinear.getCoefficientOfDetermination(), 1e-9);

		ILIFitter offset = new LIFitterLogarithmicRegression(points(x -> 2 * Math.exp(0.3 * x) + 5, 0, 1, 2, 3, 4, 5, 6, 7, 8));
		// Exponential plus offset: the coefficients are expected as amplitude 2, rate 0.3 and
		// offset 5, each within 0.05.
		assertArrayEquals(new double[] {2, 0.3, 5}, ((ExponentialOffsetFunction) offset.getFunction()).getCoefficients(), 0.05);
		assertTrue(offset.getCoefficientOfDetermination() > 0.9999);
	}

	@Test
	void interpolationsPassThroughThePoints() {
		ILIFitter spline = new LIFitterCubicSplineInterpolation(points(Math::sin, 0, 1, 2, 3, 4, 5, 6));
		for (int x = 0; x <= 6; x++) {
			assertEquals(Math.sin(x), spline.computeValue(x), 1e-12);
		}
		// Between knots the spline only approximates sin, and the looser bound at 5.5 is for the
		// last interval.
		assertEquals(Math.sin(2.5), spline.computeValue(2.5), 0.01);
		assertEquals(Math.sin(5.5), spline.computeValue(5.5), 0.02);
		// outside: the line through the two outer points
		assertEquals(-Math.sin(1), spline.computeValue(-1), 1e-9);

		// points in any order; linear between them, continued by the outer segments or by constants
		LIFitterLagrangeInterpolation lagrange = new LIFitterLagrangeInterpolation(points(x -> x * x, 3, 0, 1, 2));
		assertEquals(2.5, lagrange.computeValue(1.5), 1e-12);
		// No continuation flag is set yet, so x = 5 follows the last segment from (2,4) to (3,9).
		// Its slope is 5, giving 9 + 2 x 5 = 19.
		assertEquals(19, lagrange.computeValue(5), 1e-12);
		lagrange.setConstantContinuation(true);
		// With constant continuation the ends hold the outer y values: 9 to the right and 0 to the
		// left.
		assertEquals(9, lagrange.computeValue(5), 0);
		assertEquals(0, lagrange.computeValue(-1), 0);
	}
}
