/*
 * Adds no behavior: a strip and any number of LIStripParameter values, including none, which
 * arrives as an empty array, go to ApplyStripChangesCommand.
 */
package com.obnozo.labimage.bt.commands.emf.strip.external;

import com.obnozo.labimage.bt.commands.emf.strip.ApplyStripChangesCommand;

import datamodelbt.AreaBtStrip;

public class LICommandBtStripUpdate extends ApplyStripChangesCommand
{

	public LICommandBtStripUpdate(AreaBtStrip strip, LIStripParameter... params)
	{
		super(strip, params);
	}
}
