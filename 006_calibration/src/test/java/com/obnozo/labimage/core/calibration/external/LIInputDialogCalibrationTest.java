/*
 * Opens the scanner calibration value dialog without blocking, finds its controls by walking the
 * widget tree, and drives them directly. A decimal entry disables OK and a whole number enables
 * it. After the check box is ticked and OK is pressed, the value and the force flag can still be
 * read from the closed dialog.
 */
package com.obnozo.labimage.core.calibration.external;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

/**
 * The scanner calibration value dialog: a whole number is asked, and a box forces the calibration.
 */
class LIInputDialogCalibrationTest {

	@Test
	void acceptsOnlyAWholeNumberAndReportsTheForceBox() {
		// Creates the default display on this thread, which SWT needs before any shell can be
		// opened.
		Display.getDefault();
		LIInputDialogCalibration dialog = new LIInputDialogCalibration("wedge", "30", null);
		// Without this, open() would run the event loop until the dialog closed and the test could
		// never reach the widgets.
		dialog.setBlockOnOpen(false);
		dialog.open();
		List<Control> controls = new ArrayList<Control>();
		collect(dialog.getShell(), controls);
		Text text = null;
		Button ok = null, force = null;
		for (Control control : controls) {
			// Controls are told apart by style and label: the editable Text, the check-box Button,
			// and the Button showing JFace's OK label. If more than one control matches, the last
			// one wins.
			if (control instanceof Text && (control.getStyle() & SWT.READ_ONLY) == 0)
				text = (Text) control;
			else if (control instanceof Button && (control.getStyle() & SWT.CHECK) != 0)
				force = (Button) control;
			else if (control instanceof Button && IDialogConstants.OK_LABEL.equals(((Button) control).getText()))
				ok = (Button) control;
		}

		text.setText("3.5");
		assertFalse(ok.isEnabled());
		text.setText("45");
		assertTrue(ok.isEnabled());
		force.setSelection(true);
		// setSelection sends no Selection event in SWT, so the listeners of the check box, and
		// then of OK, are notified by hand.
		force.notifyListeners(SWT.Selection, null);
		ok.notifyListeners(SWT.Selection, null);

		assertEquals(Window.OK, dialog.getReturnCode());
		assertEquals("45", dialog.getValue());
		assertTrue(dialog.isForceCalibration());
	}

	/**
	 * Collects the control and then, depth first, every descendant of a Composite.
	 */
	private static void collect(Control control, List<Control> controls) {
		controls.add(control);
		if (control instanceof Composite)
			for (Control child : ((Composite) control).getChildren())
				collect(child, controls);
	}
}
