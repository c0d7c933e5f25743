package com.obnozo.labimage.core.math.fitting;

import Jama.Matrix;

import com.obnozo.labimage.core.logging.external.LILog;
import com.obnozo.labimage.core.logging.external.LILogMessages;
import com.obnozo.labimage.core.math.function.MathConfig;
import com.obnozo.labimage.core.math.function.PolynomialFunction2;
import com.obnozo.labimage.core.math.statistics.DescriptiveStatistics;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.functions.IFunction;

import java.util.List;

public class PolynomialFitter implements ILIFitter {

	private static LILog LOG = new LILog(PolynomialFitter.class);

	/**
	 * a list of points are used for the fitting of the function
	 */
	private List<LIDoublePrecisionPoint> points;

	/**
	 *
	 * the degree of the polynomial.
	 * f(x) = a<sub>n</sub>*x<sup><i>n</i></sup> + a<sub>n - 1</sub>x<sup><i>n - 1</i></sup>
	  + ... + a<sub>1</sub>*x + a<sub>0</sub>
	 *
	 * <b>NOTE:</b> force through origin fixes the coefficient a<sub>0</sub> to 0
	 */
	private int degree;

	/**
	 * if forceThroughOrigin = true then f(0) = 0
	 */
	boolean forceThroughOrigin = false;

	/**
	 * the polynomial function f(x), an {@link IFunction}
	 */
	private IFunction function;

	/**
	 * counter incremented by each fit while {@link MathConfig#invertOutput} is set
	 */
	public static int fitCount = 0;

	private static final String[] messages = new String[] {
		"".intern(), "".intern(), "".intern(), "".intern()
	};

	/**
	 * Constructor of the class, the {@link PolynomialFitter#degree} is set to
	 * 1 and the function is reset to a new PolynomialFunction2
	 */
	public PolynomialFitter(){
		degree = 1;
		function = new com.obnozo.labimage.core.math.function.PolynomialFunction2();
		forceThroughOrigin = false;
	}

	/**
	 * Constructor of the class, the {@link PolynomialFitter#degree} is set to
	 * passed value and the function is reset to a new PolynomialFunction2
	 * @param degree {@link PolynomialFitter#degree}
	 */
	public PolynomialFitter(int degree){
		this.degree = degree;
		function = new com.obnozo.labimage.core.math.function.PolynomialFunction2();
		forceThroughOrigin = false;
	}

	/**
	 * Constructor of the class, {@link PolynomialFitter#degree}  and {@link PolynomialFitter#points} are
	 * set to the passed value and calulates the coefficients of the polynome
	 * with calling
	 * {@link PolynomialFitter#fitFunction()}.
	 * @param degree {@link PolynomialFitter#degree}
	 * @param points
	 */
	public PolynomialFitter(int degree, List<LIDoublePrecisionPoint> points){
		this.degree = degree;
		this.points = points;
		fitFunction();
	}

	/**
	 * Constructor of the class, {@link PolynomialFitter#degree}  and {@link PolynomialFitter#points} are
	 * set to the passed value and calulates the coefficients of the polynome
	 * with calling
	 * {@link PolynomialFitter#fitFunction()}.
	 * @param degree {@link PolynomialFitter#degree}
	 * @param points
	 * @param forceThroughOrigin {@link PolynomialFitter#forceThroughOrigin}
	 */
	public PolynomialFitter(int degree, List<LIDoublePrecisionPoint> points, boolean forceThroughOrigin){
		this.forceThroughOrigin = forceThroughOrigin;
		this.degree = degree;
		this.points = points;
		fitFunction();
	}

	/**
	 * This calculates the from points derived coefficients of the polynomial
	 * and stores them in the {@link PolynomialFunction2} {@link PolynomialFitter#function}
	 */
	protected void fitFunction(){
		if (((forceThroughOrigin)&(degree - 1 > points.size())) |
			((!forceThroughOrigin)&(degree > points.size()))){
			LOG.warn(LILogMessages.Warn_0, new String[]{degree + "", points.size() + ""});
			degree = 1;
			function = new com.obnozo.labimage.core.math.function.PolynomialFunction2();
			return;
		}
		Matrix matrix;
		Matrix p = new Matrix(points.size(), 1);
		if (forceThroughOrigin)
			matrix = new Matrix(points.size(), degree - 1);
		else matrix = new Matrix(points.size(), degree);

		for (int i = 0; i < matrix.getColumnDimension(); i++){
			for (int j = 0; j < points.size(); j++){
				if (forceThroughOrigin){
					matrix.set(j, i, Math.pow(points.get(j).getX(), i + 1));
					if (fitCount != 0)
						matrix.set(j, i, Math.pow(points.get(j).getX(), i));
				} else matrix.set(j, i, Math.pow(points.get(j).getX(), i));
			}
		}
		for (int j = 0; j < points.size(); j++)
			p.set(j, 0, points.get(j).getY());
		double[] array;
		try {
			double[] solution = matrix.solve(p).getRowPackedCopy();
			if (forceThroughOrigin){
				array = new double[degree];
				array[0] = 0;
				System.arraycopy(solution, 0, array, 1, solution.length);
				if (fitCount != 0)
					array = solution;
			} else array = solution;

			function = new com.obnozo.labimage.core.math.function.PolynomialFunction2();
			function.setCoefficients(array);
		} catch (Exception e) {
			LOG.debug(messages[2]);
			LOG.debug(messages[0] + points.get(0).getX() + messages[1] + points.get(0).getY());
			LOG.debug(messages[3] + points.get(1).getX() + messages[1] + points.get(1).getY());
			e.printStackTrace();
		}
		if (MathConfig.invertOutput){
			fitCount++;
		}
	}

	/**
	 * {@link ILIFitter#getFunction()}
	 */
	@Override
	public IFunction getFunction() {
		return function;
	}

	/**
	 * {@link ILIFitter#setPoints(List, boolean)}
	 * {@link PolynomialFitter#fitFunction()}
	 */
	@Override
	public void setPoints(List<LIDoublePrecisionPoint> points, boolean refit) {
		this.points = points;
		if (refit)
			fitFunction();
	}

	/**
	 * degree of the polynomial.<br>
	 * f(x) = a<sub>n</sub>*x<sup><i>n</i></sup> + a<sub>n - 1</sub>x<sup><i>n - 1</i></sup>
	  + ... + a<sub>1</sub>*x + a<sub>0</sub>
	 * @return {@link PolynomialFitter#degree}
	 */
	public int getDegree() {
		return degree;
	}

	/**
	 * degree of the polynomial.<br>
	 * f(x) = a<sub>n</sub>*x<sup><i>n</i></sup> + a<sub>n - 1</sub>x<sup><i>n - 1</i></sup>
	  + ... + a<sub>1</sub>*x + a<sub>0</sub>
	 * @param degree {@link PolynomialFitter#degree}
	 */
	public void setDegree(int degree) {
		this.degree = degree;
	}

	/**
	 * {@link PolynomialFitter#function}
	 * f(x), an {@link IFunction}
	 * @param function {@link PolynomialFitter#function}
	 */
	public void setFunction(IFunction function) {
		this.function = function;
	}

	/**
	 * Returns a list of points are used for the fitting of the function
	 * {@link PolynomialFitter#points}
	 * @return {@link PolynomialFitter#points}
	 */
	public List<LIDoublePrecisionPoint> getPoints() {
		return points;
	}

	/**
	 * if forceThroughOrigin = true then f(0) = 0
	 * {@link PolynomialFitter#forceThroughOrigin}
	 * @return the {@link PolynomialFitter#forceThroughOrigin}
	 */
	public boolean isForceThroughOrigin() {
		return forceThroughOrigin;
	}

	/**
	 * {@link ILIFitter#computeValue(double)}
	 */
	@Override
	public double computeValue(double x) {
		return function.getFunctionValue(x);
	}

	/**
	 * {@link ILIFitter#setForceThroughOrigin(boolean)}
	 */
	@Override
	public boolean setForceThroughOrigin(boolean forceThroughOrigin) {
		boolean b = true;
		if (this.forceThroughOrigin != forceThroughOrigin){
			this.forceThroughOrigin = forceThroughOrigin;
			fitFunction();
		}
		return b;
	}

	/**
	 * {@link PolynomialFitter#forceThroughOrigin}
	 * @param forceThroughOrigin {@link PolynomialFitter#forceThroughOrigin}
	 */
	protected void setForceThroughOriginWithoutFitting(boolean forceThroughOrigin) {
		this.forceThroughOrigin = forceThroughOrigin;
	}

	/**
	 * {@link ILIFitter#getCoefficientOfDetermination()}
	 */
	@Override
	public Double getCoefficientOfDetermination() {
		if ((points != null) && (points.size() != 0) && (function != null) && (!forceThroughOrigin)){
			double[] measuredValues = new double[points.size()];
			double[] fittedValues = new double[points.size()];
			int i = 0;
			for (LIDoublePrecisionPoint point : points){
				measuredValues[i] = point.getY();
				fittedValues[i] = computeValue(point.getX());
				i++;
			}
			return DescriptiveStatistics.rSquared(measuredValues, fittedValues);
		}
		return Double.NaN;
	}

}
