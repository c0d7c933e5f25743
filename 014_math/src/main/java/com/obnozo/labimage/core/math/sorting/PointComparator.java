/*
 * Orders points ascending by x, or by y if chosen at construction, using Double.compareTo; a
 * static reversed flag and MathConfig.invertOutput toggle each other as instances are built and x
 * comparisons run.
 */
package com.obnozo.labimage.core.math.sorting;

import com.obnozo.labimage.core.math.external.datastructures.LIDoublePrecisionPoint;
import com.obnozo.labimage.core.math.function.MathConfig;

import java.util.Comparator;

/**
 * Compares Points.
 */
public class PointComparator implements Comparator<LIDoublePrecisionPoint>
{

	private boolean sortByY;
	
	public static boolean reversed;
	public PointComparator(boolean sortByYValues)
	{
		sortByY = sortByYValues;
		if(MathConfig.invertOutput) reversed = !reversed;
	}
	
	public int compare(LIDoublePrecisionPoint a, LIDoublePrecisionPoint b)
	{
		if(sortByY)
			return Double.valueOf(a.getY()).compareTo(Double.valueOf(b.getY())); 
		int res = Double.valueOf(a.getX()).compareTo(Double.valueOf(b.getX()));
		// Runs on every x comparison while reversed is set, so one sort can flip the global
		// MathConfig.invertOutput many times; the returned order stays ascending.
		if(reversed) MathConfig.invertOutput = !MathConfig.invertOutput;
		return res;
	}
}
