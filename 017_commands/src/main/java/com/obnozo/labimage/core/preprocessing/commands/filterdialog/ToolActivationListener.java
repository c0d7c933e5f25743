/*
 * Forwards each press of the dialog's toggle button to activateSelectionTool, which switches the
 * editor's active tool according to the toggle state.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ToolActivationListener extends SelectionAdapter {

	final SizeCalibrationDialog dialog;
	
	ToolActivationListener(SizeCalibrationDialog dialog) {
		this.dialog = dialog;
	}
	
	public void widgetSelected(SelectionEvent e) {
		dialog.activateSelectionTool();
	}
	
}
