/*
 * Holds an array of coordinates of type T and compares points element by element; distanceTo
 * asserts both points have the same size, then treats every element as a Number to sum squared
 * differences and return the Euclidean distance.
 */
package com.obnozo.labimage.cc.clustering;

import java.util.Objects;

import org.eclipse.core.runtime.Assert;

public abstract class Point2<T> 
{
	private T[] values;
	
	Point2()
	{
	}
	
	public Point2(T[] ts) 
	{
		this.values = ts;
	}
	
	/**
	 * Equal means same size and pairwise equal elements via the null-safe Objects.equals; T itself
	 * is not compared.
	 */
	public @Override boolean equals(Object other) 
	{
		if (other instanceof Point2) 
		{
			Point2<T> point = (Point2<T>) other;
			if (point.size() == this.size()) 
			{
				for (int i = 0; i < this.size(); ++i) 
				{
					if (!Objects.equals(point.get(i), this.get(i))) 
					{
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	public int size() 
	{
		// A point from the no-argument constructor reports size -1.
		if (values == null) 
		{
			return -1;
		}
		return values.length;
	}
	
	public T get(int i) 
	{
		Assert.isTrue(i < this.size(), strings[2]);
		return values[i];
	}
	
	public double distanceTo(Point2<T> p) 
	{
		Assert.isTrue(p != null && p.size() == this.size(), strings[1]);
		return euclideanDistance(p);
	}
	
	private double euclideanDistance(Point2<T> p) 
	{
		double dist = 0;
		try
		{
			for (int i = 0; i < this.size(); ++i) 
			{
				// Example: (1,2) against (4,6) sums 9 + 16 = 25, giving 5.
				@SuppressWarnings("unchecked")
				double tempDist = Math.pow(((Number)(this.get(i)))
						.doubleValue()
						- ((Number)(p.get(i))).doubleValue(), 2);
				dist += tempDist;
			}
		}
		catch(Exception e)
		{
			// A failed Number cast yields -1.
			return -1;
		}
		return Math.sqrt(dist);
	}

	public @Override String toString() 
	{
		String result = new String();
		for (int i = 0; i < this.size(); ++i) 
		{
			result += this.get(i) + strings[0];
		}
		// Cuts the last two characters only when more than two exist.
		if(result.length() > 2)
		{
			result = result.substring(0, result.length()-2);
		}
		return result;
	}
	
	private final static String[] strings;
	static {
		strings = new String[3];
		strings[0] = "";
		strings[1] = "";
		strings[2] = "";
	}
}
