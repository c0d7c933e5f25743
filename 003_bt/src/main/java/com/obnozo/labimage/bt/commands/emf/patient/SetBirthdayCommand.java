/*
 * Sets a patient's birthday while a BtMultipageEditor is the last active editor. It writes a GLP
 * record with the old and new value, then asks the database whether the patient exists, to set the
 * existent flag. Nothing happens when either argument is null or the value is unchanged.
 */
package com.obnozo.labimage.bt.commands.emf.patient;

import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtGlp;
import com.obnozo.labimage.bt.helper.external.LIHelperBtPatients;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;
import com.obnozo.labimage.core.logging.external.LILog;

import datamodelbt.Patient;

public class SetBirthdayCommand extends EmfCommandFlags {

	protected String birthday;
	protected Patient patient;
	
	
	private static LILog log = new LILog(SetBirthdayCommand.class);
	
	public SetBirthdayCommand(String birthday, Patient patient) {
		super(LIEditorUtil.getLastEditor().getEditingDomain());
		this.birthday = birthday;
		this.patient = patient;
	}
	
	@Override
	protected void doExecute() {
		if(LIEditorUtil.getLastEditor() instanceof BtMultipageEditor && birthday != null && patient != null) {
			// A null current birthday always counts as a change. An equal value is skipped without
			// a log entry or an existence check.
			if(patient.getBirthday() == null || patient.getBirthday().equals(birthday) == false) {
				String oldValue = patient.getBirthday();
				patient.setBirthday(birthday);
				
				// This command logs with field code 3; the id, name and surname commands pass 0, 1
				// and 2.
				log.glpAction(LIHelperBtGlp.getGlpObjectPatientValues(patient, 3, oldValue, birthday));

				// With reuseExisting false, a patient found in the database keeps existent true
				// and the command ends here. Every other path ends with existent false.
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
