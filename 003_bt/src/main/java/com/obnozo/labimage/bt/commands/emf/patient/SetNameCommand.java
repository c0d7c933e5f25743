/*
 * Updates a patient's name when the last editor is a BtMultipageEditor and both arguments are
 * non-null. Each real change is logged as a GLP action with the previous value. The existent flag
 * is then recomputed from a database lookup, governed by SetIdCommand.reuseExisting.
 */
package com.obnozo.labimage.bt.commands.emf.patient;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPatients;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.Patient;

public class SetNameCommand extends EmfCommandFlags {

	protected String name;
	protected Patient patient;
	
	private static LILog log = new LILog(SetNameCommand.class);
	
	public SetNameCommand(String name, Patient patient) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.name = name;
		this.patient = patient;
	}
	
	@Override
	protected void doExecute() {
		if(LIEditorUtil.getLastEditor() instanceof BtMultipageEditor && name != null && patient != null) {
			// Skipped when the name is equal; a null current name is always replaced.
			if(patient.getName() == null || patient.getName().equals(name) == false) {
				String oldValue = patient.getName();
				patient.setName(name);
				
				// Field code 1 identifies the name in the audit record.
				log.glpAction(LIHelperBtGlp.getGlpObjectPatientValues(patient, 1, oldValue, name));

				// The lookup runs after the new name is set, so it checks the patient as changed.
				// With reuseExisting false a found patient stays existent; any other outcome sets
				// existent false.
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
