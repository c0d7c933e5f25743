package com.obnozo.labimage.bt.commands.emf.strip;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.AreaBtStripPatient;
import datamodelbt.Patient;

/**
 * Class StripPatientCommand sets an patient to an BT strip.
 * 
 */
public class StripPatientCommand extends EmfCommandFlags 
{	
	/** The patient to be set. */
	protected Patient patient;
	
	/** The strip to set the patient. */
	protected AreaBtStripPatient strip;
	
	/** The log. */
	private static LILog log = new LILog(StripPatientCommand.class);

	/**
	 * Instantiates a new strip patient command.
	 * 
	 * @param strip the strip
	 * @param patient the patient
	 */
	public StripPatientCommand(AreaBtStripPatient strip, Patient patient)
	{
		// The editing domain comes from the last editor when the command is built, not when it
		// runs.
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.strip = strip;
		this.patient = patient;
	}

	/**
	 * Do execute.
	 */
	@Override
	protected void doExecute()
	{
		// Patients compare by identity, and a null patient is accepted and clears the strip. No
		// editor check is made here. Nothing is logged when that patient is already set.
		if(strip != null && strip.getPatient() != patient)
		{
			strip.setPatient(patient);
			
			log.glpAction(LIHelperBtGlp.getGlpObjectAssignPatient(strip, patient));
		}
	}

}
