/*
 * Keeps the calibration's y measurement name in step with the dialog's text field. An empty name
 * is refused by writing the previous one back.
 */
package com.obnozo.labimage.core.preprocessing.commands.filterdialog;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;

class MeasurementYModifyListener implements ModifyListener
{
	final ODCalibrationDialog dialog;
	MeasurementYModifyListener(ODCalibrationDialog dialog)
	{
		this.dialog = dialog;
	}
	
	public void modifyText(ModifyEvent e)
	{
		// Read before any change, so it still holds the last accepted name.
		String reset = dialog.calibration.getMeasurementY();
		if (!dialog.measurementYText.getText().isEmpty())
		{
			dialog.calibration.setMeasurementY(dialog.measurementYText.getText());
		}
		else
		{
			dialog.measurementYText.setText(reset);
		}
	}
}
