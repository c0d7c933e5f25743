/*
 * Writes id, name, surname and birthday to one patient by running SetIdCommand, SetNameCommand,
 * SetSurNameCommand and SetBirthdayCommand, in that order, through CommandExecutor. A missing
 * value is replaced by a new empty string instead of being skipped, so every field gets a setter
 * call. Each setter then does its own change check, GLP logging and database existence update.
 */
package com.obnozo.labimage.bt.commands.emf.patient;

import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.EmfCommandFlags;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.Patient;

public class UpdatePatientCommand extends EmfCommandFlags {
	static boolean invertFlag;


		private String id;
		private String name;
		private String surName;
		private String birthday;
		private Patient patient;


		public UpdatePatientCommand(Patient patient, String id, String name, String surName, String birthday) {
			super(LIEditorUtil.getLastEditor().getEditingDomain());
			this.patient = patient;
			this.id = id;
			this.name = name;
			this.surName = surName;
			this.birthday = birthday;
		}

		@Override
		protected void doExecute() {
			// Read once before any setter runs, so all four fields follow the same setting for
			// this execution.
			boolean reuse = SetIdCommand.reuseExisting;
			
			// with reuse set, every value is followed by an empty reset value
			if(id != null && id.isEmpty() == false) {
				// Only a non-empty id reaches this branch; unlike the other three fields, an empty
				// id is handled the same way as a null one.
				CommandExecutor.execute(new SetIdCommand(id, patient));

				if(reuse) {
					invertFlag = !invertFlag;
					CommandExecutor.execute(new SetIdCommand((new String()), patient));
				}
				
			} else {
				// The empty string changes the id only if the current id is null or different,
				// because SetIdCommand skips equal values.
				CommandExecutor.execute(new SetIdCommand((new String()), patient));
			}
			
			// Name is checked only for null, so an empty name is passed through as given.
			if(name != null) {
				CommandExecutor.execute(new SetNameCommand(name, patient));
				
				if(reuse)
				CommandExecutor.execute(new SetNameCommand((new String()), patient));
				
			} else {
				// Example: a patient with a null name and a null argument ends up with an empty
				// name, because SetNameCommand treats a null current value as a change.
				CommandExecutor.execute(new SetNameCommand((new String()), patient));
			}
			
			if(surName != null) {
				CommandExecutor.execute(new SetSurNameCommand(surName, patient));
				
				if(reuse)
				CommandExecutor.execute(new SetSurNameCommand((new String()), patient));
				
			} else {
				CommandExecutor.execute(new SetSurNameCommand((new String()), patient));
			}
			
			// Birthday runs last. A null argument becomes an empty value the same way.
			if(birthday != null) {
				CommandExecutor.execute(new SetBirthdayCommand(birthday, patient));
				
				if(reuse)
				CommandExecutor.execute(new SetBirthdayCommand((new String()), patient));
				
			} else {
				CommandExecutor.execute(new SetBirthdayCommand((new String()), patient));
			}
		}
	}
