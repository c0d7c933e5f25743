/*
 * Replaces a patient's surname under the same conditions as the other setters: the active editor
 * must be a BtMultipageEditor, and both arguments must be non-null and differ from the stored
 * value. A change is logged with old and new value. A database lookup then decides the existent
 * flag.
 */
package com.obnozo.labimage.bt.commands.emf.patient;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPatients;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.Patient;

public class SetSurNameCommand extends EmfCommandFlags {

	protected String surName;
	protected Patient patient;
	
	private static LILog log = new LILog(SetNameCommand.class);
	
	public SetSurNameCommand(String surName, Patient patient) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.surName = surName;
		this.patient = patient;
	}
	
	@Override
	protected void doExecute() {
		if(LIEditorUtil.getLastEditor() instanceof BtMultipageEditor && surName != null && patient != null) {
			// A null stored surname always takes the change; an equal one does nothing.
			if(patient.getSurName() == null || patient.getSurName().equals(surName) == false) {
				String oldValue = patient.getSurName();
				patient.setSurName(surName);
				
				// Field code 2 tags the surname in the GLP record.
				log.glpAction(LIHelperBtGlp.getGlpObjectPatientValues(patient, 2, oldValue, surName));

				// The existence check sees the updated surname. A database hit keeps existent true
				// and returns only while reuseExisting is false.
				if(LIHelperBtPatients.patientExistsInDb(patient)) {
					patient.setExistent(true);
					if(!SetIdCommand.reuseExisting) {
						return;
					}
				}

				patient.setExistent(false);
			}
		}
	}
}
