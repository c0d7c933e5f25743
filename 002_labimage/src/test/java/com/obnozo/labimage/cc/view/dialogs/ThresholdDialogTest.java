package com.obnozo.labimage.cc.view.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obnozo.labimage.cc.commands.DetectionDialogs;

import ij.process.ByteProcessor;

import java.util.Collections;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/**
 * Detect colonies: the threshold and colony dialogs (DetectionDialogs) hand the chosen
 * values on as parameters of the detection command, under the keys DetectionDialogs reads.
 */
class ThresholdDialogTest {

	@Test
	void okHandsTheValuesOnUnderTheCommandId() {
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try {
			ByteProcessor ip = new ByteProcessor(40, 30);
			ip.setValue(200);
			ip.fillOval(10, 10, 10, 10);
			ThresholdDialog dialog = new ThresholdDialog(shell, ip, 255, 128, 0, 0, "detect", 0, 1, 1000, 0);
			dialog.okPressed();
			// DetectionDialogs executes each command id the dialog hands on, with its values
			assertEquals(Collections.singleton("detect"), dialog.getCommandParameters().keySet());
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
			// DetectionDialogs sets the colony selector from the preset under its (hidden) key
			assertEquals("2", dialog.getCommandParameters().get("colonies").get(DetectionDialogs.STRINGS[2]));
		} finally {
			shell.dispose();
		}
	}
}
