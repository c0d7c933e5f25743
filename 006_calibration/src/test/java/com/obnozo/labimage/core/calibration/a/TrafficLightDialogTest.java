/*
 * Opens the calibration traffic-light dialog for a device with three x/y value pairs and reads the
 * colour of its status label, checking that green, orange or red is chosen as the two thresholds
 * move past the device's error. The helper registers the answer callback before opening the
 * dialog, because the callback has to run while the dialog is showing. The callback records the
 * colour and presses OK so that the call returns.
 */
package com.obnozo.labimage.core.calibration.a;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.calibration.CalibrationFixture;
import com.obnozo.labimage.core.calibration.external.LIHelperCalibration;
import com.obnozo.labimage.core.model.datamodelCalibration.CalibrationDevice;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Label;
import org.junit.jupiter.api.Test;

/** The calibration's error against the two thresholds gives a green, orange or red light. */
class TrafficLightDialogTest {

	private static Color light(float green, float orange) throws Exception {
		CalibrationFixture.platform();
		CalibrationDevice device = DatamodelCalibrationFactory.eINSTANCE.createCalibrationDevice();
		// relative error (2 + 1 + 3) / 64
		for (double value : new double[] {10, 12, 20, 19, 30, 33}) {
			device.getValues().add(value);
		}
		// A one-element array lets the lambda hand the colour back to the enclosing method.
		Color[] status = new Color[1];
		AtomicBoolean answered = CalibrationFixture.answer(shell -> {
			List<Label> labels = CalibrationFixture.find(shell, Label.class);
			// the status line is the second label of the light's composite
			status[0] = labels.get(2).getForeground();
			CalibrationFixture.press(shell, IDialogConstants.OK_ID);
		});
		LIHelperCalibration.openDialogCalibrationTrafficLight(device, green, orange);
		// This fails if the dialog was never shown. In that case status[0] would still be null and
		// the colour checks would compare against null.
		assertTrue(answered.get());
		return status[0];
	}

	@Test
	void errorBelowTheThresholdsIsGreenBetweenOrangeAboveRed() throws Exception {
		// The error is 6/64 = 0.09375. With (0.45, 0.55) it is below both thresholds, so the light
		// is green. With (0.05, 0.55) it is above the green threshold but below the orange one, so
		// it is orange. With (0.01, 0.05) it is above both, so it is red.
		assertEquals(ColorConstants.green, light(0.45f, 0.55f));
		assertEquals(ColorConstants.orange, light(0.05f, 0.55f));
		assertEquals(ColorConstants.red, light(0.01f, 0.05f));
	}
}
