/*
 * Applies the unit combo's current text, whether typed or selected, to the working calibration
 * through applyUnitY and redraws the chart, so the chart follows each text change.
 */
package com.obnozo.labimage.core.diagram.calibration;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;

class ComboModifyListener implements ModifyListener {
	final CalibrationDialog calibration;
	
	ComboModifyListener(CalibrationDialog dialog) {
		this.calibration = dialog;
	}

	@Override
	public void modifyText(ModifyEvent e) {
		calibration.applyUnitY(((Combo)e.widget).getText());
		calibration.updateChart();
	}

}
