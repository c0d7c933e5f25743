/*
 * Calls LIHelperBtStrips.shiftPatientDown inside a recording command on the command stack of the
 * last editor. Nothing happens unless that editor is a BtMultipageEditor.
 */
package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.emf.transaction.RecordingCommand;

public class ShiftPatientDownHandler extends BtCommandHandler {

	@Override
	public Object toExecute(ExecutionEvent event) {

		ILIEditor editor = LIEditorUtil.getLastEditor();
		if (editor instanceof BtMultipageEditor) {
			editor.getEditingDomain().getCommandStack().execute(new RecordingCommand(editor.getEditingDomain()) {

				@Override
				protected void doExecute() {

					LIHelperBtStrips.shiftPatientDown();
				}

				// Undo and redo are disabled, so a shift cannot be reversed through the command
				// stack.
				@Override
				public boolean canUndo() {
					return false;
				}

				@Override
				public boolean canRedo() {
					return false;
				}
			});
		}
		// null is returned whether or not the shift ran.
		return null;
	}
}
