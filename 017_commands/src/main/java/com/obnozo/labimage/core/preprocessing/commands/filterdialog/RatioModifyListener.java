/*
 * Recomputes the calibration from the pixel count and real size fields whenever either one
 * changes. It then shows the resulting pixels per unit in the ratio field.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class RatioModifyListener implements ModifyListener {
	final SizeCalibrationDialog dialog;
	
	RatioModifyListener(SizeCalibrationDialog dialog) {
		this.dialog = dialog;
	}
	
	public void modifyText(ModifyEvent e) {
		// Nothing is computed until both fields hold text.
		if(dialog.pixelsText.getText().isEmpty() || dialog.realSizeText.getText().isEmpty()) {
			return;
		}
		// Real size divided by pixels gives units per pixel: 5 over 100 gives 0.05, and the ratio
		// field then shows 20.0 unrounded.
		dialog.calibration.pixelWidth = dialog.calibration.pixelHeight = dialog.calibration.pixelDepth = Double.parseDouble(dialog.realSizeText.getText())/Double.parseDouble(dialog.pixelsText.getText());
		dialog.ratioText.setText(1/dialog.calibration.pixelWidth+"");
	}

}
