/*
 * Sets a patient's id while a BtMultipageEditor is active. It logs the old and new id as a GLP
 * action and updates the existent flag from a database lookup. It also holds the static
 * reuseExisting switch that the other setters, UpdatePatientCommand and the strip creation
 * commands read.
 */
package com.obnozo.labimage.bt.commands.emf.patient;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPatients;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.Patient;

public class SetIdCommand extends EmfCommandFlags {

	protected String id;
	protected Patient patient;
	
	private static LILog log = new LILog(SetIdCommand.class);
	
	/**
	 * Static, so one value is shared by every command instance and editor.
	 */
	public static boolean reuseExisting = false;
	
	public SetIdCommand(String id, Patient patient) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.id = id;
		this.patient = patient;
	}
	
	@Override
	protected void doExecute() {
			if(LIEditorUtil.getLastEditor() instanceof BtMultipageEditor && id != null && patient != null) {
				// Runs only for a new id that differs from the current one or replaces a null one.
				// An identical id leaves the patient, the log and the existent flag untouched.
				if(patient.getId() == null || patient.getId().equals(id) == false) {
					String oldValue = patient.getId();
					patient.setId(id);
					
					// Field code 0 marks the id in the GLP record.
					log.glpAction(LIHelperBtGlp.getGlpObjectPatientValues(patient, 0, oldValue, id));

					// When reuseExisting is false, a database hit leaves existent true and returns
					// early. Otherwise the flag ends up false.
					if(LIHelperBtPatients.patientExistsInDb(patient)) {
						patient.setExistent(true);
						if(!reuseExisting) {
							return;
						}
					}

					patient.setExistent(false);
				}
			}
	}
	
}
