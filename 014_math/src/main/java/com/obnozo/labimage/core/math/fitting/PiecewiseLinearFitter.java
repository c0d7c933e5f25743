package com.obnozo.labimage.core.math.fitting;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.external.fitting.fitters.ILIFitter;
import com.obnozo.labimage.core.math.external.functions.IFunction;
import com.obnozo.labimage.core.math.sorting.PointComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The piecewise linear fitter connects all points in a list with linear functions allowing the evaluation of
 * arguments as long as they fall in the domain of the given points. 
 */
public class PiecewiseLinearFitter implements ILIFitter
{
	private List<LIDoublePrecisionPoint> points;
	private IFunction[] functions;
	private boolean constantContinuation = false;
	private boolean forceThroughOrigin = false;
	

	/**
	 * Default constructor, nothing to be initialized
	 */
	public PiecewiseLinearFitter()
	{
		
	}
	
	/**
	 * Constructor initializing the points computing the linear functions between them.
	 * @param list List of points to compute the linker functions for.
	 */
	public PiecewiseLinearFitter(List<LIDoublePrecisionPoint> list)
	{
		this.points = list;
		if(forceThroughOrigin) points.add(0,new LIDoublePrecisionPoint(0.0,0.0));
		Collections.sort(points, new PointComparator(false));
		computeSegments();
	}
	
	/**
	 * Constructor initializing the points computing the linear functions between them.
	 * @param list List of points to compute the linker functions for.
	 * @param forceThroughOrigin If true the origin will be added to the points
	 */
	public PiecewiseLinearFitter(List<LIDoublePrecisionPoint> list, boolean forceThroughOrigin)
	{
		this.points = list;
		this.forceThroughOrigin = forceThroughOrigin;
		if(this.forceThroughOrigin) points.add(0,new LIDoublePrecisionPoint(0.0,0.0));
		Collections.sort(points, new PointComparator(false));
		computeSegments();
	}
	

	public void setPoints(List<LIDoublePrecisionPoint> list, boolean recompute)
	{
		this.points = list;
		if(forceThroughOrigin) points.add(0,new LIDoublePrecisionPoint(0.0,0.0));
		Collections.sort(points, new PointComparator(false));
		if(recompute) computeSegments();	
	}

	/**
	 * Piecewise compute the linear functions to link the given points.
	 */
	private void computeSegments()
	{
		int n = points.size();
		functions = new IFunction[points.size()-1];
		for(int i=1;i<n;i++)
		{
			functions[i-1] = new PolynomialFitter(2,points.subList(i-1, i+1)).getFunction();
		}
		if(n == 1)
		{
			functions = new IFunction[1];
			List<LIDoublePrecisionPoint> l = new ArrayList<LIDoublePrecisionPoint>();
			l.add(new LIDoublePrecisionPoint(-Double.MAX_VALUE, points.get(0).getY()));
			l.add(new LIDoublePrecisionPoint(Double.MAX_VALUE, points.get(0).getY()));
			functions[0] = new PolynomialFitter(2,l).getFunction();
		}		
	}
	
	/**
	 * Returns the function to be used for a given index
	 * @param index index of intereset
	 * @return linker function between the pointsl
	 */
	public IFunction getFunction(int index)
	{
		return functions[index];
	}
	
	/**
	 * Returns all compute linker functions.
	 * @return An array of all compute functions
	 */
	public IFunction[] getAllFunctions()
	{
		return functions;
	}

	@Override
	public double computeValue(double value)
	{
		if(constantContinuation && value < points.get(0).getX())
		{
			return points.get(0).getY();
		}
		if(constantContinuation && value > points.get(points.size()-1).getX())
		{
			return points.get(points.size()-1).getY();
		}
		// if points.size == 1 return y value of first point
		int prob = 0;
		for(int i=0;i<points.size()-1;i++)
		{
			if(value >= points.get(i).getX() && value <= points.get(i+1).getX())
			{
				prob = i;
				break;
			}
		}
		if(value >= points.get(points.size()-1).getX())
		{
			prob = points.size()-2;
		}
		if(points.size() == 1)
		{
			prob = 0;
		}
		return functions[prob].getFunctionValue(value);
	}

	@Override
	public IFunction getFunction()
	{
		// No single function describes the piecewise fit
		return null;
	}
	
	public void setConstantContinuation(boolean constantContinuation)
	{
		this.constantContinuation = constantContinuation;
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
			computeSegments();
		}
		return true;
	}
	
	public boolean isConstantContinuation()
	{
		return constantContinuation;
	}

	@Override
	public Double getCoefficientOfDetermination()
	{
		return Double.NaN;
	}
}
