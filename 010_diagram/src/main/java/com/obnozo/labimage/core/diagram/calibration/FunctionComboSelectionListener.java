/*
 * Switches the fit function when a name is picked in the function combo. The name is resolved to a
 * function, its id is written into the existing Function object of the working calibration, and
 * refreshCalibration refits and redraws.
 */
package com.obnozo.labimage.core.diagram.calibration;

import com.obnozo.labimage.core.calibration.external.LIHelperFunction;
import com.obnozo.labimage.core.math.external.functions.IFunction;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class FunctionComboSelectionListener extends SelectionAdapter {
	final CalibrationDialog calibration;
	
	FunctionComboSelectionListener(CalibrationDialog dialog) {
		this.calibration = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		IFunction f = LIHelperFunction.getFunctionByName(((Combo)e.widget).getText());
		// An unknown name leaves the function unchanged, but the calibration is still refreshed.
		if(f != null) {
			((Combo)e.widget).select(calibration.functionNames.indexOf(f.getName()));
			calibration.calibrationDevice.getFunction().setId(f.getId());
		}
		calibration.refreshCalibration();
	}
}
