/*
 * Creates a new Patient, fills its fields through UpdatePatientCommand, then links it to the given
 * strip with StripPatientCommand, running each step through CommandExecutor. The editing domain is
 * taken from the last active editor when the command is built, so an editor must be open at
 * construction time. Each execution adds the created patient to the result list.
 */
package com.obnozo.labimage.bt.commands.emf.patient;

import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.commands.emf.strip.StripPatientCommand;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStripPatient;
import datamodelbt.DatamodelbtFactory;
import datamodelbt.Patient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CreatePatientCommand extends EmfCommandFlags {

	/**
	 * Grows by one patient on every doExecute call; getResult hands out this same list.
	 */
	private List<Patient> result = new ArrayList<Patient>();
	
	private String id;
	private String name;
	private String surName;
	private String birthday;
	private AreaBtStripPatient strip;


	public CreatePatientCommand(AreaBtStripPatient strip, String id, String name, String surName, String birthday) {
		// Delegates to the one-argument constructor for the editing domain, then stores the field
		// values.
		this(strip);
		this.strip = strip;
		this.id = id;
		this.name = name;
		this.surName = surName;
		this.birthday = birthday;
	}

	/**
	 * Built this way, id, name, surName and birthday stay null, so UpdatePatientCommand writes a
	 * new empty string into all four patient fields.
	 */
	public CreatePatientCommand(AreaBtStripPatient strip) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.strip = strip;
	}

	@Override
	protected void doExecute() {
		Patient patient = DatamodelbtFactory.eINSTANCE.createPatient();

		CommandExecutor.execute(
				new UpdatePatientCommand(patient, id, name, surName, birthday));

		// Reference comparison: the link command is skipped only when the strip already points at
		// this very patient object.
		if(strip.getPatient() != patient) {
			CommandExecutor.execute(new StripPatientCommand(strip, patient));
		}

		this.result.add(patient);
	}
	
	@Override
	public Collection<Patient> getResult() {
		return result;
	}
	
}
