package com.obnozo.labimage.core.math.fitting;

import Jama.Matrix;

import com.obnozo.labimage.core.math.function.CubicSegment;
import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.math.sorting.PointComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The cubic spline fitter is will compute cubic spline approximation for points. If the function value for arguments 
 * greater that the maximum or smaller than the minimum arguments in the set is wanted, a polynomial fitter will
 * compute the function value instead based on the first or last two points.
 */
public class SplineFitter implements ILIFitter 
{
	private List<LIDoublePrecisionPoint> points = null; 
	private CubicSegment[] segments = null;
	private boolean forceThroughOrigin = false;
	private double[] knots;
	
	/**
	 * Default constructor, the points have to be set later.
	 */
	public SplineFitter()
	{
		segments = null;
		points = null;
	}
	
	/**
	 * The constructor creates an object and computes the spline approximation
	 * @param pointList list of points to use as support vertices of the spline
	 */
	public SplineFitter(List<LIDoublePrecisionPoint> pointList)
	{
		points = pointList;
		if(forceThroughOrigin) points.add(0,new LIDoublePrecisionPoint(0.0,0.0));
		Collections.sort(points, new PointComparator(false));
		computeSpline();
	}
	
	/**
	 * The constructor creates an object and computes the spline approximation
	 * @param pointList list of points to use as support vertices of the spline
	 * @param force if true the origin will be added to the points
	 */
	public SplineFitter(List<LIDoublePrecisionPoint> pointList, boolean force)
	{
		points = pointList;
		forceThroughOrigin = force;
		if(forceThroughOrigin) points.add(0,new LIDoublePrecisionPoint(0.0,0.0));
		Collections.sort(points, new PointComparator(false));
		computeSpline();
	}
	
	/**
	 * The helper function performing the actual spline computation for the stored list of points.
	 */
	private void computeSpline()
	{
		if(points.size()>0)
		{
			segments = new CubicSegment[points.size()-1];
			double[] h = new double[points.size()-1];
			double[] b = new double[points.size()-1];
			double[] u = new double[points.size()];
			double[] v = new double[points.size()-1];
			knots = new double[points.size()-1];
			for(int i=0;i<h.length;i++)
			{
				h[i] = points.get(i+1).getX()-points.get(i).getX();
				knots[i] = points.get(i).getX();
			}
			Matrix A = new Matrix(points.size()-2,points.size()-2);
			for(int i=0;i<h.length-1;i++)
			{
				if(i>0) A.set(i,i-1,h[i]);
				A.set(i,i,2*(h[i]+h[i+1]));
				if(i<h.length-2)A.set(i,i+1,h[i+1]);
			}
			Matrix result = new Matrix(points.size()-2,1);
			for(int i=0;i<h.length-1;i++)
			{
				result.set(i,0,(3/h[i+1])*(points.get(i+2).getY()-points.get(i+1).getY())-(3/h[i])*(points.get(i+1).getY()-points.get(i).getY()));
			}
			double[] tempU = new double[points.size()-2];
			try
			{
				tempU = A.solve(result).getRowPackedCopy();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			} 
			
			System.arraycopy(tempU, 0, u, 1, tempU.length);
			
			for(int i=0;i<v.length;i++)
			{
				b[i] = (points.get(i+1).getY() - points.get(i).getY())/h[i] - h[i]/3.0 * (2.0*u[i]+u[i+1]);
				v[i] = (u[i+1] - u[i])/(3.0*h[i]);
			}
			for(int i=0;i<segments.length;i++)
			{
				segments[i] = new CubicSegment(new double[]{points.get(i).getY(),b[i],u[i],v[i]},points.get(i).getX());
			}
		}
	}
	
	public double computeValue(double x)
	{
		if(x < knots[0])
		{
			List<LIDoublePrecisionPoint> l = new ArrayList<LIDoublePrecisionPoint>();
			l.add(points.get(0));
			l.add(points.get(1));
			PolynomialFitter pF = new PolynomialFitter(2, l);
			try
			{
				return pF.getFunction().getFunctionValue(x);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return 0d;
			}
		}
		if(x > points.get(points.size()-1).getX())
		{
			List<LIDoublePrecisionPoint> l = new ArrayList<LIDoublePrecisionPoint>();
			l.add(points.get(points.size()-2));
			l.add(points.get(points.size()-1));
			PolynomialFitter pF = new PolynomialFitter(2, l);
			try
			{
				return pF.getFunction().getFunctionValue(x);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				return 0d;
			}
		}
		int i = 0;
		for(int j=1;j<knots.length;j++)
		{
			if(x < knots[j])
			{
				try
				{
					return segments[i].getFunctionValue(x);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return 0d;
				}
			}
			else
			{
				i++;
			}
		}
		// x lies in the last segment
		try
		{
			return segments[i].getFunctionValue(x);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return 0d;
		}
	}

	public void setPoints(List<LIDoublePrecisionPoint> pointList, boolean recompute) 
	{
		points = pointList;
		if(forceThroughOrigin) points.add(0,new LIDoublePrecisionPoint(0.0,0.0));
		Collections.sort(points, new PointComparator(false));
		if(recompute)computeSpline();
	}

	@Override
	public IFunction getFunction()
	{
		// Cannot return a function for the splines
		return null;
	}
	
	public boolean setForceThroughOrigin(boolean force)
	{
		if(forceThroughOrigin != force)
		{
			forceThroughOrigin = force;
			if(forceThroughOrigin)
			{
				points.add(0,new LIDoublePrecisionPoint(0.0,0.0));
			}
			else
			{
				for (Iterator<LIDoublePrecisionPoint> iter = points.iterator(); iter.hasNext();)
				{
					LIDoublePrecisionPoint p = iter.next();
					if(p.getX() == p.getY() && p.getX() == 0)
					{
						iter.remove();
						break;
					}
				}
			}
			computeSpline();
		}
		return true;
	}

	/**
	 * Points are interpolated, therefore the coefficient of determination is not applicable.
	 */
	@Override
	public Double getCoefficientOfDetermination()
	{
		return Double.NaN;
	}
	
	public IFunction[] getAllFormulas()
	{
		return segments;
	}

}
