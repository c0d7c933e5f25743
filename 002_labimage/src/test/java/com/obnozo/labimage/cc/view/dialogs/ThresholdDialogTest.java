package com.obnozo.labimage.cc.view.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ij.process.ByteProcessor;

import java.util.HashMap;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Detect colonies: the threshold dialog (DetectionDialogs.openThresholdDialog) hands the
 * chosen thresholds on as parameters of the detection command.
 */
class ThresholdDialogTest {

	@Test
	void okHandsTheChosenThresholdsOnToTheCommand() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			ByteProcessor ip = new ByteProcessor(40, 30);
			ip.setValue(200);
			ip.fillOval(10, 10, 10, 10);
			ThresholdDialog dialog = new ThresholdDialog(shell, ip, 255, 128, 0, 0, "detect", 0, 1, 1000, 0);
			dialog.okPressed();
			HashMap<String, String> values = dialog.getCommandParameters().get("detect");
			assertEquals("128", values.get(ThresholdDialog.MIN_THRESHOLD));
			assertEquals("255", values.get(ThresholdDialog.MAX_THRESHOLD));
		} finally {
			shell.dispose();
		}
	}

	@Test
	void okHandsTheChosenColonyPresetOnToTheCommand() {
		Shell shell = new Shell(Display.getDefault());
		try {
			ByteProcessor ip = new ByteProcessor(40, 30);
			ip.setValue(200);
			ip.fillOval(10, 10, 10, 10);
			LocalThresholdDialog dialog = new LocalThresholdDialog(shell, ip, new String[] { "a", "b", "c" }, 5, 20, 0.2, 0, 2,
					"colonies", true, 0.5, 0, 0, 15);
			dialog.okPressed();
			HashMap<String, String> values = dialog.getCommandParameters().get("colonies");
			assertEquals("2", values.get(LocalThresholdDialog.COLONY));
			assertEquals("5", values.get(LocalThresholdDialog.MIN_AREA));
			assertEquals("15", values.get(LocalThresholdDialog.RADIUS));
			assertEquals("true", values.get(LocalThresholdDialog.EXCLUDE));
		} finally {
			shell.dispose();
		}
	}
}
