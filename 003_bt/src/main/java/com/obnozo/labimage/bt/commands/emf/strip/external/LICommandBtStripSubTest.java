/*
 * Thin subclass of SetSubTestCommand that takes a name, a strip and an optional skip-log flag, and
 * runs the inherited execution unchanged.
 */
package com.obnozo.labimage.bt.commands.emf.strip.external;

import com.obnozo.labimage.bt.commands.emf.strip.SetSubTestCommand;

import datamodelbt.AreaBtStrip;

public class LICommandBtStripSubTest extends SetSubTestCommand
{

	public LICommandBtStripSubTest(String name, AreaBtStrip strip, boolean skipLog)
	{
		super(name, strip, skipLog);
	}

	/**
	 * Passes false for skipLog when the caller gives no flag.
	 */
	public LICommandBtStripSubTest(String name, AreaBtStrip strip)
	{
		super(name, strip, false);
	}


	public static int counter;

	@Override
	protected void doExecute()
	{
		super.doExecute();
	}

}
