/*
 * Applies NatTable cell edits in the strip table to patient data. Columns 0 to 3 set the id, name,
 * surname or birthday of the patient behind each strip in the edited row. All changes run inside
 * one RecordingCommand on the last editor's command stack, after which the owner reloads its
 * strips from the project. A read-only project consumes the command without changing anything.
 */
package com.obnozo.labimage.bt.nattable.detailed.edit;

import com.obnozo.labimage.bt.commands.emf.CommandExecutor;
import com.obnozo.labimage.bt.commands.emf.patient.SetBirthdayCommand;
import com.obnozo.labimage.bt.commands.emf.patient.SetIdCommand;
import com.obnozo.labimage.bt.commands.emf.patient.SetNameCommand;
import com.obnozo.labimage.bt.commands.emf.patient.SetSurNameCommand;
import com.obnozo.labimage.bt.nattable.detailed.columns.UpdateDataCommandHandler;
import com.obnozo.labimage.core.diagram.external.core.LIRightManager;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import datamodelbt.AreaBtStrip;
import datamodelbt.AreaBtStripPatient;
import datamodelbt.ProjectBt;

import org.eclipse.emf.transaction.RecordingCommand;
import org.eclipse.emf.transaction.TransactionalEditingDomain;
import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;

public class StripEditCommandHandler extends AbstractLayerCommandHandler<UpdateDataCommand> {

	private final DetailedTestTable dataOwner;

	public StripEditCommandHandler(final DetailedTestTable dataOwner) {
		this.dataOwner = dataOwner;
	}

	public Class<UpdateDataCommand> getCommandClass() {
		return UpdateDataCommand.class;
	}

	@Override
	protected boolean doCommand(final UpdateDataCommand command) {

		// Returning true reports the command as handled, so nothing else processes it.
		if (LIRightManager.getInstance().isProjectReadOnly()) {
			return true;
		}
		
		final int colPos = command.getColumnPosition();
		final int rowPos = command.getRowPosition();

		try {
			final TransactionalEditingDomain ed = LIEditorUtil.getLastEditor().getEditingDomain();

			// canUndo and canRedo return false, so this change cannot be undone or redone from the
			// stack.
			ed.getCommandStack().execute(new RecordingCommand(ed) {

				@Override
				protected void doExecute() {

					// The row position indexes straight into the owner's row list, where one row
					// groups several strips.
					StripList<AreaBtStrip> strips = dataOwner.getRowList().get(rowPos);

					switch (colPos) {
					case 0: {
						
						// The new value is compared only with the first strip's patient; if it is
						// equal, nothing runs. A non-String value, an empty row or a first strip
						// that is not a patient strip goes to the else branch, which empties the
						// id of every patient strip in the row.
						if (command.getNewValue() instanceof String && strips.size() > 0 && strips.get(0) instanceof AreaBtStripPatient) {						
							if(UpdateDataCommandHandler.differsFromValue(command.getNewValue().toString(), ((AreaBtStripPatient)strips.get(0)).getPatient().getId())) {
								for (AreaBtStrip strip : strips) {
									CommandExecutor.execute(new SetIdCommand(command.getNewValue().toString(), ((AreaBtStripPatient)strip).getPatient()));
								}
							}
						}
						else {
							for (AreaBtStrip strip : strips) {
								if (strip instanceof AreaBtStripPatient) {
									CommandExecutor.execute(new SetIdCommand(new String(), ((AreaBtStripPatient)strip).getPatient()));
								}
							}
						}
						
						break;
					}
					// Same rules as column 0, applied to the name.
					case 1: {
						
						if (command.getNewValue() instanceof String && strips.size() > 0 && strips.get(0) instanceof AreaBtStripPatient) {
							if(UpdateDataCommandHandler.differsFromValue(command.getNewValue().toString(), ((AreaBtStripPatient)strips.get(0)).getPatient().getName())) {
								for (AreaBtStrip strip : strips) {
									CommandExecutor.execute(new SetNameCommand(command.getNewValue().toString(), ((AreaBtStripPatient)strip).getPatient()));
								}
							}
						}
						else {
							for (AreaBtStrip strip : strips) {
								if (strip instanceof AreaBtStripPatient ) {
									CommandExecutor.execute(new SetNameCommand(new String(), ((AreaBtStripPatient)strip).getPatient()));
								}
							}
						}

						break;
					}
					// Same rules as column 0, applied to the surname.
					case 2: {

						if (command.getNewValue() instanceof String && strips.size() > 0 && strips.get(0) instanceof AreaBtStripPatient) {
							if(UpdateDataCommandHandler.differsFromValue(command.getNewValue().toString(), ((AreaBtStripPatient)strips.get(0)).getPatient().getSurName())) {
								for (AreaBtStrip strip : strips) {
									CommandExecutor.execute(new SetSurNameCommand(command.getNewValue().toString(), ((AreaBtStripPatient)strip).getPatient()));
								}
							}
						}
						else {
							for (AreaBtStrip strip : strips) {
								if (strip instanceof AreaBtStripPatient ) {
									CommandExecutor.execute(new SetSurNameCommand(new String(), ((AreaBtStripPatient)strip).getPatient()));
								}
							}
						}

						break;
					}
					// Same rules as column 0, applied to the birthday, passed as text.
					case 3: {

						if (command.getNewValue() instanceof String && strips.size() > 0 && strips.get(0) instanceof AreaBtStripPatient) {
							if(UpdateDataCommandHandler.differsFromValue(command.getNewValue().toString(), ((AreaBtStripPatient)strips.get(0)).getPatient().getBirthday())) {
								for (AreaBtStrip strip : strips) {
									CommandExecutor.execute(new SetBirthdayCommand(command.getNewValue().toString(), ((AreaBtStripPatient)strip).getPatient()));
								}
							}
						}
						else {
							for (AreaBtStrip strip : strips) {
								if (strip instanceof AreaBtStripPatient) {
									CommandExecutor.execute(new SetBirthdayCommand(new String(), ((AreaBtStripPatient)strip).getPatient()));
								}
							}
						}

						break;
					}
					}

					// Runs for every column position, including those with no matching case, so
					// the owner always reloads the project's strips.
					dataOwner.setStrips(((ProjectBt)LIEditorUtil.getLastEditor().getProject()).getStrips());
				}

				public boolean canUndo() {
					return false;
				}

				public boolean canRedo() {
					return false;
				}
			});

			return true;
		}
		catch (Exception e) {
			return false;
		}
	}
}
