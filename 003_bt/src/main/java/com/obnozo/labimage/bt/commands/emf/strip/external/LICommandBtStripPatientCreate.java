/*
 * Adds no behavior: the strip generation type and the add-to-project flag go unchanged to
 * CreateStripPatientCommand.
 */
package com.obnozo.labimage.bt.commands.emf.strip.external;

import com.obnozo.labimage.bt.commands.emf.patient.CreateStripPatientCommand;

public class LICommandBtStripPatientCreate extends CreateStripPatientCommand
{

	public LICommandBtStripPatientCreate(int stripGenerationType, boolean addToProject)
	{
		super(stripGenerationType, addToProject);
	}


}
