/*
 * Adds no behavior: a strip name, the selected strips and one strip go unchanged to
 * TransformStripCommand.
 */
package com.obnozo.labimage.bt.commands.emf.strip.external;

import com.obnozo.labimage.bt.commands.emf.strip.TransformStripCommand;

import datamodelbt.AreaBtStrip;

import java.util.List;

public class LICommandBtStripType extends TransformStripCommand
{

	public LICommandBtStripType(String stripName, List<AreaBtStrip> selectedStrips, AreaBtStrip strip)
	{
		super(stripName, selectedStrips, strip);
	}

}
