/*
 * Maps keys in the calibration table to the dialog's actions: either Enter key appends an empty
 * point, and Delete removes the selected rows.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class TableKeyListener extends KeyAdapter
{
	final ODCalibrationDialog dialog;
	TableKeyListener(ODCalibrationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void keyPressed(KeyEvent e)
	{
		if (e.keyCode == SWT.CR || e.keyCode == SWT.KEYPAD_CR)
		{
			dialog.addAction.run();
		}
		if (e.keyCode == SWT.DEL)
		{
			dialog.deleteAction.run();
		}
	}
}
