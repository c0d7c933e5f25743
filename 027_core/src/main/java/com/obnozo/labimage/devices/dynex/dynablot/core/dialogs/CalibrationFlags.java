/*
 * Adds a Details button to the inherited calibration-history dialog, enabled only when the
 * instance has a current calibration. Pressing it opens a traffic-light dialog on that calibration
 * with the first four limit arrays passed to the constructor. Every other button goes to the
 * inherited handling.
 */
package com.obnozo.labimage.devices.dynex.dynablot.core.dialogs;

import com.obnozo.labimage.core.calibration.external.Messages;
import com.obnozo.labimage.core.diagram.external.device.LIDialogCalibrationTwainHistory;
import com.obnozo.labimage.core.model.datamodelDevices.DeviceInstance;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;

/**
 * Calibration history of a DynaBlot instance, opened with its four reference limit pairs; its flag button shows the
 * current calibration's green/orange/red verdict against them.
 */
public class CalibrationFlags extends LIDialogCalibrationTwainHistory {

	public static boolean enabled;

	private final DeviceInstance deviceInstance;

	private final float[][] referenceLimits;

	/**
	 * Needs at least four limit arrays, because buttonPressed reads indexes 0 to 3; the arrays are
	 * kept by reference.
	 */
	public CalibrationFlags(DeviceInstance deviceInstance, float[]... referenceLimits) {
		super(deviceInstance);
		this.deviceInstance = deviceInstance;
		this.referenceLimits = referenceLimits;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.DETAILS_ID, Messages.DialogCalibrationTrafficLight_0, false)
				.setEnabled(deviceInstance.getCurrentCalibration() != null);
		// Details is created before the inherited buttons, so it comes first in the button bar.
		super.createButtonsForButtonBar(parent);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == IDialogConstants.DETAILS_ID) {
			new CalibrationTrafficLightDialog(deviceInstance.getCurrentCalibration(), referenceLimits[0],
					referenceLimits[1], referenceLimits[2], referenceLimits[3]).open();
		} else {
			super.buttonPressed(buttonId);
		}
	}
}
