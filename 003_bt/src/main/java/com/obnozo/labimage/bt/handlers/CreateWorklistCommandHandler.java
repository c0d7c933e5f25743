/*
 * Asks the user for a number of patient strips, appends that many to the last editor and then
 * refreshes it. The dialog is prefilled with the stored preference integer shown as text. The
 * validator limits input to whole numbers from 1 to 1000.
 */
package com.obnozo.labimage.bt.handlers;

import com.obnozo.labimage.bt.ActivatorBt;
import com.obnozo.labimage.bt.editor.BtMultipageEditor;
import com.obnozo.labimage.bt.external.Messages;
import com.obnozo.labimage.bt.helper.external.LIHelperBtStrips;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.ILIEditor;
import com.obnozo.labimage.core.diagram.external.core.ui.editor.LIEditorUtil;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.PlatformUI;

/**
 * Command handler for creating a worklist of patient strips
 * 
 */
public class CreateWorklistCommandHandler extends BtCommandHandler {

	private static final String preferenceKey = ""; //$NON-NLS-1$

	@Override
	public Object toExecute(ExecutionEvent event) {

		// Stays -1 when the dialog is cancelled or the last editor is not a multipage editor, so
		// the caller can tell that nothing was added.
		Integer patientCount = -1;

		InputDialog inputDialog = new InputDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.CommandHandlerBtCreateWorklist_0, Messages.CommandHandlerBtCreateWorklist_1,
				new String() + ActivatorBt.getDefault().getPreferenceStore().getInt(preferenceKey), new IInputValidator() {

					public String isValid(String newText) {
						try {
							// Non-numeric text and values above 1000 share one message. Zero and
							// negative numbers fall through to the second check, so 0 yields
							// message 3.
							if (Integer.parseInt(newText) > 1000)
								return Messages.CommandHandlerBtCreateWorklist_2;
						}
						catch (Exception e) {
							return Messages.CommandHandlerBtCreateWorklist_2;
						}

						if (Integer.parseInt(newText) > 0)
							return null;
						else
							return Messages.CommandHandlerBtCreateWorklist_3;
					}
				});

		if (inputDialog.open() == Window.OK) {

			ILIEditor editor = LIEditorUtil.getLastEditor();
			if (editor instanceof BtMultipageEditor) {
				
				// OK can only be pressed once the validator returned null, so the value parses as
				// a number from 1 to 1000.
				patientCount = Integer.parseInt(inputDialog.getValue());

				// Each strip is added through its own helper call, and the single refresh after
				// the loop covers all of them.
				for (int counter = 0; counter < patientCount; counter++) 
					LIHelperBtStrips.addStripPatient();

				((BtMultipageEditor) editor).refresh();
			}

		}
		return patientCount;
	}
}
