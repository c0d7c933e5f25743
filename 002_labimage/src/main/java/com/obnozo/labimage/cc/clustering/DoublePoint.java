/*
 * Binds Point2 to Double so KMeans can store and average coordinates.
 */
package com.obnozo.labimage.cc.clustering;

public class DoublePoint extends Point2<Double> 
{
	public DoublePoint(Double... elements) 
	{
		super(elements);
	}
	
}
