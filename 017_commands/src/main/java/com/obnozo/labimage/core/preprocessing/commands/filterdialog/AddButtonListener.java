/*
 * Forwards a click on the dialog's add button to the dialog's shared add action, so the button,
 * the Enter key and the context menu all do the same thing.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class AddButtonListener extends SelectionAdapter
{
	final ODCalibrationDialog dialog;
	AddButtonListener(ODCalibrationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		dialog.addAction.run();
	}
}
