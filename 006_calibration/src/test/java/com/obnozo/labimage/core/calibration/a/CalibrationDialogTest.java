package com.obnozo.labimage.core.calibration.a;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obnozo.labimage.core.calibration.CalibrationFixture;
import com.obnozo.labimage.core.model.datamodelCalibration.Calibration;
import com.obnozo.labimage.core.model.datamodelCalibration.DatamodelCalibrationFactory;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The size calibration dialog: OK only for a number of pixels, a unit and a new name. (Creating the calibration
 * through LIHelperCalibrationSize first loads the stored ones by a hidden query, so the path is shown from the dialog.)
 */
class CalibrationDialogTest {

	@Test
	void okOnlyForPixelsUnitAndANewName() {
		Calibration existing = DatamodelCalibrationFactory.eINSTANCE.createCalibration();
		existing.setName("scope");
		CalibrationDialog dialog = new CalibrationDialog(new org.eclipse.swt.widgets.Shell(Display.getDefault()), true, new Calibration[] {existing});
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<Text> texts = CalibrationFixture.find(dialog.getShell(), Text.class);
		Button ok = CalibrationFixture.button(dialog.getShell(), IDialogConstants.OK_ID);
		assertFalse(ok.isEnabled());

		// pixels, unit, name
		texts.get(0).setText("200");
		texts.get(1).setText("mm");
		texts.get(2).setText("scope");
		assertFalse(ok.isEnabled());
		texts.get(2).setText("macro");
		texts.get(1).setText("");
		assertFalse(ok.isEnabled());
		texts.get(1).setText("mm");
		assertTrue(ok.isEnabled());

		CalibrationFixture.press(dialog.getShell(), IDialogConstants.OK_ID);
		assertEquals(Window.OK, dialog.getReturnCode());
		assertEquals("200", dialog.getName());
		assertEquals("mm", dialog.getSize());
		assertEquals("macro", dialog.getValue());
	}
}
