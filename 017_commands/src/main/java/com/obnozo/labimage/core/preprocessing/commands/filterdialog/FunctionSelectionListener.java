/*
 * Applies a function chosen in the dialog's function combo. It looks the function up by its
 * displayed name, re-selects the matching entry, stores the function's id in the calibration, and
 * always asks the dialog to refit.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.math.external.functions.IFunction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class FunctionSelectionListener extends SelectionAdapter
{
	final ODCalibrationDialog dialog;
	FunctionSelectionListener(ODCalibrationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void widgetSelected(SelectionEvent e)
	{
		Combo combo = (Combo) e.widget;
		IFunction function = LIHelperFunction.getFunctionByName(combo.getText());
		// An unknown name leaves the calibration's function id unchanged, yet the refit below
		// still runs.
		if (function != null)
		{
			combo.select(dialog.functionNames.indexOf(function.getName()));
			dialog.calibration.getFunction().setId(function.getId());
		}
		dialog.onFunctionChanged();
	}
}
