/*
 * Keeps the window-center text field and first scale in step: keystrokes are filtered, and each
 * key release with non-empty text pushes the typed value to the controller and refreshes the other
 * rows.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.helper.external.LIHelperVerification;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class FirstValueKeyListener implements KeyListener {
	final CaptureControlComposite composite;

	FirstValueKeyListener(CaptureControlComposite composite) {
		this.composite = composite;
	}

	/**
	 * Accepts a key only if its character passes verifyIntegerValue or it is backspace or delete.
	 */
	@Override
	public void keyPressed(KeyEvent e) {
		e.doit = (LIHelperVerification.verifyIntegerValue(String.valueOf(e.character)) || e.keyCode == SWT.BS
				|| e.keyCode == SWT.DEL);
	}

	/**
	 * Any manual entry clears the preset checkbox. The text is parsed, rounded and clamped to the
	 * scale, so 300 with range 0..256 becomes 256, then applied with contrast value 7; syncing
	 * with firstScale leaves this row as typed.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if (composite.firstValueText.getText() != null && !composite.firstValueText.getText().isEmpty()) {
			composite.presetButton.setSelection(false);

			int correct = (int) Math.round(new Double(composite.firstValueText.getText()).doubleValue());
			if (correct < composite.firstScale.getMinimum()) {
				correct = composite.firstScale.getMinimum();
			}
			if (correct > composite.firstScale.getMaximum()) {
				correct = composite.firstScale.getMaximum();
			}
			composite.firstScale.setSelection(correct);
			composite.controller.setWindowCenter(correct);
			composite.controller.setContrast(7);
			composite.controller.applyBrightnessContrast();
			composite.syncControls(composite.firstScale, false);
		}
	}
}
