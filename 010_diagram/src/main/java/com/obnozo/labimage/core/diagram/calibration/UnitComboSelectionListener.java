/*
 * Applies the unit picked in the unit combo to the working calibration and redraws the chart;
 * ComboModifyListener is registered on the same combo and performs the same update.
 */
package com.obnozo.labimage.core.diagram.calibration;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

class UnitComboSelectionListener extends SelectionAdapter {
	final CalibrationDialog calibration;
	
	UnitComboSelectionListener(CalibrationDialog dialog) {
		this.calibration = dialog;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		calibration.applyUnitY(((Combo)e.widget).getText());
		calibration.updateChart();
	}
}
