/*
 * Pairs an int type with an Object value by passing both to AbstractBtStripParameter, and defines
 * two named int constants, IMAGE and IMAGE_ANALYSIS.
 */
package com.obnozo.labimage.bt.commands.emf.strip.external;

import com.obnozo.labimage.bt.commands.emf.strip.AbstractBtStripParameter;

public class LIStripParameter extends AbstractBtStripParameter
{
	public static final int IMAGE = 5;
	public static final int IMAGE_ANALYSIS = 14;
	
	public LIStripParameter(int type, Object value)
	{
		super(type, value);
	}
}
