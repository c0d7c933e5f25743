package com.obnozo.labimage.bt.analysis;

import java.util.Comparator;

/**
 * Sorts indices by their values in descending order.
 */
class DescendingValueComparator implements Comparator<Integer> {
	/**
	 * Reference to values in array with the other values from list 
	 */
	float [] values;	
	
	public DescendingValueComparator (float [] values) {
		this.values = values;
	}
	
	@Override
	public int compare (Integer c1, Integer c2){
		if (values[c1] < values[c2]) 
			return 1;
		else if (values[c1] > values[c2]) 
			return -1;
		else 
			return 0;		
	}
}
