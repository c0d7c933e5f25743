/*
 * Adds no behavior: the name and patient go unchanged to SetSampleCommand, so any logic is
 * inherited.
 */
package com.obnozo.labimage.bt.commands.emf.strip.external;

import com.obnozo.labimage.bt.commands.emf.strip.SetSampleCommand;

import datamodelbt.AreaBtStripPatient;

public class LICommandBtStripSample extends SetSampleCommand
{

	public LICommandBtStripSample(String name, AreaBtStripPatient patient)
	{
		super(name, patient);
	}
}
