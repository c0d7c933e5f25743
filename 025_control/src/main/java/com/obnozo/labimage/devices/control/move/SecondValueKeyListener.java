/*
 * Keeps the window-width text field and second scale in step: keystrokes are filtered, and each
 * key release with non-empty text pushes the value to the controller as its window width.
 */
package com.obnozo.labimage.devices.control.move;

import com.obnozo.labimage.core.helper.external.LIHelperVerification;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;

class SecondValueKeyListener implements KeyListener {
	final CaptureControlComposite composite;

	SecondValueKeyListener(CaptureControlComposite composite) {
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
	 * Manual entry clears the preset checkbox. The value is rounded and clamped to 0..contrast
	 * range, so 300 with range 256 becomes 256, then applied with contrast value 8; syncing with
	 * secondScale skips the derived width, keeping the typed one, while the center is still
	 * recomputed.
	 */
	@Override
	public void keyReleased(KeyEvent e) {
		if (composite.secondValueText.getText() != null && !composite.secondValueText.getText().isEmpty()) {
			composite.presetButton.setSelection(false);
			int correct = (int) Math
					.round(new Double(composite.secondValueText.getText()).doubleValue());
			if (correct < composite.secondScale.getMinimum()) {
				correct = composite.secondScale.getMinimum();
			}
			if (correct > composite.secondScale.getMaximum()) {
				correct = composite.secondScale.getMaximum();
			}
			composite.secondScale.setSelection(correct);
			composite.controller.setWindowWidth(correct);
			composite.controller.setContrast(8);
			composite.controller.applyBrightnessContrast();
			composite.syncControls(composite.secondScale, false);
		}
	}
}
