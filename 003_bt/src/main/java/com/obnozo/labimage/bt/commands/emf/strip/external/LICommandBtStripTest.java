/*
 * Thin subclass of ChangeStripTestCommand taking a test and a strip; the two-argument constructor
 * chains to the three-argument one with skipLog set to false.
 */
package com.obnozo.labimage.bt.commands.emf.strip.external;

import com.obnozo.labimage.bt.commands.emf.strip.ChangeStripTestCommand;
import com.obnozo.labimage.bt.testeditor.datamodelbttest.Test;

import datamodelbt.AreaBtStrip;

public class LICommandBtStripTest extends ChangeStripTestCommand
{
	public LICommandBtStripTest(Test test, AreaBtStrip strip, boolean skipLog)
	{
		super(test, strip, skipLog);
	}
	
	public LICommandBtStripTest(Test test, AreaBtStrip strip)
	{
		this(test, strip, false);
	}
}
