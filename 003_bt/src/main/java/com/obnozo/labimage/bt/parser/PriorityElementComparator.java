/*
 * Orders priority elements ascending by getPriority. Equal priorities compare as 0, so a stable
 * sort keeps their input order.
 */
package com.obnozo.labimage.bt.parser;

import com.obnozo.labimage.bt.testeditor.datamodelbttest.PriorityElement;

import java.util.Comparator;

public class PriorityElementComparator implements Comparator<PriorityElement>
{

	@Override
	public int compare(PriorityElement pe1, PriorityElement pe2)
	{
		return Integer.valueOf(pe1.getPriority()).compareTo(pe2.getPriority());
	}

}
